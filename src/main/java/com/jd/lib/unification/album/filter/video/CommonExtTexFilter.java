package com.jd.lib.unification.album.filter.video;

import android.opengl.GLES11Ext;

import com.jd.lib.unification.album.filter.filter.CommonFilter;

/**
 * 读取视频解码输出的外部纹理（OES）
 */
public class CommonExtTexFilter extends CommonFilter {

    @Override
    protected String getFragmentShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + super.getFragmentShader().replace("uniform sampler2D", "uniform samplerExternalOES");
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
