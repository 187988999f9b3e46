/*
 * Downloads every remote file a parsed video template needs, and turns template JSON into
 * TemplateDetail and TemplateElement objects. downloadResources walks the template's elements
 * (their jfsUrl and frame lists, joined to picUrlHost) and its background music (ossUrl joined to
 * musicUrlHost). It queues a DownloadManager task for each file not already at its local template
 * path. The shared downloader field is set up on the first downloadResources call, which also
 * registers a DownloadListener that turns manager events into the caller's DownloadCallback;
 * release clears it so the next call registers again. The static parsers build the model:
 * loadSampleTemplate feeds an embedded response to parseTemplate, which calls parseElement for
 * each layer, frame motion and video motion of the first element entry.
 */
package download.template;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.video.kit.download.core.DownloadManager;
import app.video.kit.download.core.DownloadRequest;
import app.media.base.util.FileNameUtils;
import app.video.kit.maker.template.model.TemplateDetail;
import app.video.kit.maker.template.model.TemplateElement;
import app.image.util.Logger2;
import app.image.util.MediaFileUtils;

/**
 * 模版下载器
 *
 */
public class TemplateDownloader {

    /**
     * Null until the first downloadResources call and again after release. downloadResources reads
     * it to decide whether to register a listener, and DownloadListener reads it for the task
     * count.
     */
    private DownloadManager downloader;

    /**
     * Fetches the DownloadManager singleton and registers it with this downloader and a new
     * DownloadListener wrapping listener. This runs only while downloader is null, so the callback
     * passed to the first downloadResources call after construction or release is the one that
     * hears every later download event. Callbacks given to later calls are used only for the
     * params error and the nothing-to-download case.
     */
    private void initDownloader(DownloadCallback listener){
        downloader = DownloadManager.getInstance();
        downloader.registerObserver(this,new DownloadListener(listener));
    }

    /**
     * Adapts DownloadManager.Observer events to a DownloadCallback. Only finish and failure events
     * reach the callback; stop is only logged, and start and progress are ignored.
     */
    public class DownloadListener implements DownloadManager.Observer {

        /**
         * May be null; every use is null-checked, so events are then only logged.
         */
        private DownloadCallback callback;

        public DownloadListener(DownloadCallback listener) {
            this.callback = listener;
        }
        /**
         * A stopped task is only logged; the callback hears neither success nor error for it.
         */
        @Override
        public void onStop(DownloadRequest downloadRequest) {
            Logger2.logDebug("DownloadListener,onStop");
        }

        @Override
        public void onDownloaded(DownloadRequest downloadRequest) {
            Logger2.logDebug("DownloadListener,onDownloaded,count="+downloader.getTaskCount());
            // Reports success with a null result only when the manager's task count, read at this
            // moment, is one or fewer. A finish seen while the count is higher, as while other
            // files are still queued, is only logged.
            if(downloader.getTaskCount() <= 1){
                if(callback!=null){
                    callback.onSuccess(null);
                }
            }
        }

        /**
         * Start and progress are not forwarded, so callers get no per-file progress.
         */
        @Override
        public void onStart(DownloadRequest downloadRequest) {

        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long l, long l1) {

        }

        @Override
        public void onFailed(DownloadRequest downloadRequest, String s) {
            // Each failed file reports its own message, so a template with several failing files
            // can call onError several times. Because onDownloaded does not look at earlier
            // failures, a later onSuccess is still possible once the count falls.
            String url = downloadRequest.getUrl();
            Logger2.logDebug("DownloadListener,onFailed()url="+url);
            if(callback!=null){
                callback.onError(s);
            }
        }

    }

    /**
     * Builds one DownloadRequest with display name, full remote URL and local destination path,
     * and hands it to the shared manager. downloader must already be set, which downloadResources
     * ensures before any call reaches here.
     */
    private void addDownloadTask(final String name, String url, String path){
        DownloadRequest request = new DownloadRequest();
        request.setName(name);
        request.setUrl(url);
        request.setPath(path);
        downloader.addTask(request);
    }

    /**
     * Queues one file when both host and relative path are non-empty and nothing exists yet at the
     * local template path derived from jfsUrl. Returns true only when a task was queued.
     */
    private boolean addDownloadFile(String host,String jfsUrl){

        // Either part missing means there is no usable URL, so nothing is queued and the result is
        // false.
        if(TextUtils.isEmpty(host) || TextUtils.isEmpty(jfsUrl)){
            return false;
        }
        boolean ret = false;
        // Plain concatenation, so the separator must come from host or jfsUrl: host "H/" and
        // jfsUrl "a/b.png" give "H/a/b.png".
        String netUrl = host+jfsUrl;
        // The local path depends only on jfsUrl, not on host, so the same relative path under two
        // hosts maps to one file.
        String path = MediaFileUtils.getTemplateFilePath(jfsUrl);
        // Only the disk is checked, not tasks already queued, so a jfsUrl passed twice before its
        // download finishes reaches addDownloadTask twice. In the sample template the four frame
        // motions list the same seven frame paths.
        if(!MediaFileUtils.existsAtPath(path)){
            String name = FileNameUtils.getFileName(jfsUrl);
            addDownloadTask(name,netUrl,path);
            ret = true;
            Logger2.logDebug("addDownloadFile,path="+path+";url="+netUrl);
        }

        return ret;
    }

    /**
     * Queues every missing file of templateDetail and reports completion through callback. A null
     * template or a null or empty element list gets onError before the downloader is touched.
     * Files already on disk are skipped, and if nothing ends up queued onSuccess is called
     * directly. For the sample template this visits three layer files, four frame motions of seven
     * frames each, and one music file; the video motion has no jfs_url and no frames, so it adds
     * nothing.
     */
    public void downloadResources(TemplateDetail templateDetail, DownloadCallback callback){
        if(templateDetail == null || templateDetail.elements == null || templateDetail.elements.size() <= 0){
            if(callback!=null){
                callback.onError("params error!");
            }
            return;
        }
        // The listener is registered once per downloader lifetime, so the callback given here is
        // bound only on the first call after construction or release.
        if(downloader == null){
            initDownloader(callback);
        }
        //1.图层元素下载
        for(int i = 0;i <templateDetail.elements.size();i++){
            TemplateElement element = templateDetail.elements.get(i);
            // parseElement stores an empty string when an element has no jfs_url, so this skips
            // elements such as the sample's frame and video motions.
            if(!TextUtils.isEmpty(element.jfsUrl)){
                addDownloadFile(templateDetail.picUrlHost,element.jfsUrl);
            }
            // Frame images use the same picUrlHost as layer files; empty entries are dropped by
            // the check inside addDownloadFile.
            if(element.frames !=null && element.frames.size() > 0){
                for(int k=0;k<element.frames.size();k++){
                    addDownloadFile(templateDetail.picUrlHost,element.frames.get(k));
                }
            }
        }

        //2.音乐下载
        if(templateDetail.bgMusics != null && templateDetail.bgMusics.size() > 0){
            // Music files use their own host, musicUrlHost; an entry with an empty ossUrl is
            // skipped by addDownloadFile.
            for (int i=0;i<templateDetail.bgMusics.size();i++){
                addDownloadFile(templateDetail.musicUrlHost,templateDetail.bgMusics.get(i).ossUrl);
            }
        }
        //3.无下载任务时直接回调
        if(downloader.getTaskCount() < 1){
            // Covers the case where every file already exists or none had a URL: with no task
            // queued, no onDownloaded event will come, so success is reported here. The count
            // belongs to the shared manager, so tasks still pending from an earlier call also keep
            // this branch from running.
            if(callback!=null){
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Releases the manager and clears the field, so the next downloadResources fetches the
     * instance again and registers a fresh listener with its callback. Copying the field to a
     * local first makes the null check and the release act on the same reference. A second call
     * finds null and does nothing.
     */
    public void release(){
        DownloadManager manager = downloader;
        if(manager != null){
            manager.release();
            downloader = null;
        }
    }

    /**
     * Parses an embedded sample response and returns its template, or null if any step throws. The
     * response wraps the template in an "rv" member next to a status code and a message; only "rv"
     * is used.
     */
    public static TemplateDetail loadSampleTemplate(){
        TemplateDetail  tplBean = null;
        //1.初始化模版
        String responseStr = "{\n" +
                "\t\"rc\": 200,\n" +
                "\t\"rv\": {\n" +
                "\t\t\"id\": 1725040843680436226,\n" +
                "\t\t\"name\": \"复古胶片\",\n" +
                "\t\t\"coverUrl\": \"jfs/t1/225256/35/4439/17005/655dbcc1Fb5932068/ff9f8434d810c7ae.jpg\",\n" +
                "\t\t\"coverWidth\": 200,\n" +
                "\t\t\"coverHeight\": 200,\n" +
                "\t\t\"zoneId\": 1720276841195884546,\n" +
                "\t\t\"imageTemplateElements\": null,\n" +
                "\t\t\"status\": \"PUBLISHED\",\n" +
                "\t\t\"whiteGroundCompatible\": false,\n" +
                "\t\t\"mixedGroundCompatible\": false,\n" +
                "\t\t\"transparentGroundCompatible\": false,\n" +
                "\t\t\"multiText\": false,\n" +
                "\t\t\"videoTemplate\": {\n" +
                "\t\t\t\"id\": 1725040843747545089,\n" +
                "\t\t\t\"templateId\": 1725040843680436226,\n" +
                "\t\t\t\"transitions\": [],\n" +
                "\t\t\t\"captureStartAt\": 0,\n" +
                "\t\t\t\"captureStartFrame\": 0,\n" +
                "\t\t\t\"dynamicCover\": \"\",\n" +
                "\t\t\t\"serverRender\": true,\n" +
                "\t\t\t\"videoId\": 0,\n" +
                "\t\t\t\"cover_image_template_id\": 0,\n" +
                "\t\t\t\"cover_image_template_url\": null,\n" +
                "\t\t\t\"media_url\": \"ling-material-video/1418239531286192129/3714db4ac2470fc515336193f9147a7c.mp4\",\n" +
                "\t\t\t\"media_size\": 285263,\n" +
                "\t\t\t\"media_duration\": 15000,\n" +
                "\t\t\t\"media_render_status\": \"SUCCESS\",\n" +
                "\t\t\t\"frame_count\": 360,\n" +
                "\t\t\t\"content_links\": [],\n" +
                "\t\t\t\"bg_musics\": [{\n" +
                "\t\t\t\t\"name\": \"浪漫迷幻 15s\",\n" +
                "\t\t\t\t\"times\": 1,\n" +
                "\t\t\t\t\"id\": \"1449994009784758278\",\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 354,\n" +
                "\t\t\t\t\"oss_url\": \"ling-material-audio/LING_VIDEO/2eb3b76b5aa3fb6eabda94531b0f3640.mp3\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"effect_musics\": [],\n" +
                "\t\t\t\"bitrate_limit\": \"NO_LIMIT\",\n" +
                "\t\t\t\"video_render_task_id\": 1727533687525883906\n" +
                "\t\t},\n" +
                "\t\t\"videoTemplateElements\": [{\n" +
                "\t\t\t\"id\": 1725040843781099522,\n" +
                "\t\t\t\"name\": \"边框1-整理.psd\",\n" +
                "\t\t\t\"elementKey\": null,\n" +
                "\t\t\t\"coverUrl\": \"jfs/t1/105757/20/46272/12859/65520d16F1ff3aeca/f8acecc1763832a5.jpg\",\n" +
                "\t\t\t\"coverWidth\": 720,\n" +
                "\t\t\t\"coverHeight\": 1280,\n" +
                "\t\t\t\"width\": 720,\n" +
                "\t\t\t\"height\": 1280,\n" +
                "\t\t\t\"designFileId\": 1724031519642423298,\n" +
                "\t\t\t\"sort\": 1.0,\n" +
                "\t\t\t\"templateCoverFlag\": false,\n" +
                "\t\t\t\"asideMusicMotions\": [],\n" +
                "\t\t\t\"subtitleMotions\": [],\n" +
                "\t\t\t\"videoMotions\": [{\n" +
                "\t\t\t\t\"key\": 38,\n" +
                "\t\t\t\t\"cover\": \"jfs/t1/93945/22/24725/45955/623bd2f0E1138b83c/08da02193f6023f7.png\",\n" +
                "\t\t\t\t\"duration\": 10.0,\n" +
                "\t\t\t\t\"left\": 0,\n" +
                "\t\t\t\t\"top\": 0,\n" +
                "\t\t\t\t\"width\": 720,\n" +
                "\t\t\t\t\"height\": 1280,\n" +
                "\t\t\t\t\"name\": \"视频-通用商品展示\",\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"opacity\": 1.0,\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"matrix\": [1.0, 0.0, 0.0, 1.0, 0.0, 0.0]\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"type\": \"video\",\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 360,\n" +
                "\t\t\t\t\"video_id\": 1506815511421100033,\n" +
                "\t\t\t\t\"start_frame\": 0,\n" +
                "\t\t\t\t\"end_frame\": 239,\n" +
                "\t\t\t\t\"oss_url\": \"ling-material-video/LING_VIDEO/bee9583ab83a5c361eaa6b15325e50a9.mp4\",\n" +
                "\t\t\t\t\"z_index\": 1,\n" +
                "\t\t\t\t\"tree_type\": \"video_motion\",\n" +
                "\t\t\t\t\"is_stay_last_frame\": true\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"digitalMotions\": [],\n" +
                "\t\t\t\"canvasMotion\": {\n" +
                "\t\t\t\t\"key\": 37,\n" +
                "\t\t\t\t\"motions\": [],\n" +
                "\t\t\t\t\"tree_type\": \"canvas_motion\"\n" +
                "\t\t\t},\n" +
                "\t\t\t\"frameMotions\": [{\n" +
                "\t\t\t\t\"uid\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"name\": \"对焦\",\n" +
                "\t\t\t\t\"type\": \"frame\",\n" +
                "\t\t\t\t\"fps\": 24,\n" +
                "\t\t\t\t\"frames\": [{\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/174261/14/41476/956/655ec9feFf6ee2680/9c88cd8ca4614d28.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/100842/28/47873/960/655ec9feFd540efe1/482b82fb0d50e842.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/221632/30/33706/938/655ec9feF09185a9e/a6fe3e4a60909b3e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/227148/18/4495/933/655ec9ffF5c8fcd75/20ac09554a80cb14.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/229870/25/3939/914/655ec9ffF196d8b97/92a77d89711e0dd8.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/200921/26/39568/917/655ec9feFc0436f4c/6a8b39cb09819b7e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/194814/7/40260/926/655ec9ffF31cd7b65/42f704b7ff5cd2a8.png\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"key\": 40,\n" +
                "\t\t\t\t\"left\": 279,\n" +
                "\t\t\t\t\"top\": 586,\n" +
                "\t\t\t\t\"width\": 140,\n" +
                "\t\t\t\t\"height\": 125,\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"rotate\": 0.0\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 7,\n" +
                "\t\t\t\t\"z_index\": 6,\n" +
                "\t\t\t\t\"start_frame\": 0,\n" +
                "\t\t\t\t\"end_frame\": 6,\n" +
                "\t\t\t\t\"frame_id\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"tree_type\": \"frame_motion\"\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"uid\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"name\": \"对焦\",\n" +
                "\t\t\t\t\"type\": \"frame\",\n" +
                "\t\t\t\t\"fps\": 24,\n" +
                "\t\t\t\t\"frames\": [{\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/174261/14/41476/956/655ec9feFf6ee2680/9c88cd8ca4614d28.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/100842/28/47873/960/655ec9feFd540efe1/482b82fb0d50e842.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/221632/30/33706/938/655ec9feF09185a9e/a6fe3e4a60909b3e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/227148/18/4495/933/655ec9ffF5c8fcd75/20ac09554a80cb14.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/229870/25/3939/914/655ec9ffF196d8b97/92a77d89711e0dd8.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/200921/26/39568/917/655ec9feFc0436f4c/6a8b39cb09819b7e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/194814/7/40260/926/655ec9ffF31cd7b65/42f704b7ff5cd2a8.png\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"key\": 41,\n" +
                "\t\t\t\t\"left\": 279,\n" +
                "\t\t\t\t\"top\": 586,\n" +
                "\t\t\t\t\"width\": 140,\n" +
                "\t\t\t\t\"height\": 125,\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"rotate\": 0.0\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"start_at\": 7,\n" +
                "\t\t\t\t\"frame_count\": 7,\n" +
                "\t\t\t\t\"z_index\": 5,\n" +
                "\t\t\t\t\"start_frame\": 0,\n" +
                "\t\t\t\t\"end_frame\": 6,\n" +
                "\t\t\t\t\"frame_id\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"tree_type\": \"frame_motion\"\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"uid\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"name\": \"对焦\",\n" +
                "\t\t\t\t\"type\": \"frame\",\n" +
                "\t\t\t\t\"fps\": 24,\n" +
                "\t\t\t\t\"frames\": [{\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/174261/14/41476/956/655ec9feFf6ee2680/9c88cd8ca4614d28.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/100842/28/47873/960/655ec9feFd540efe1/482b82fb0d50e842.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/221632/30/33706/938/655ec9feF09185a9e/a6fe3e4a60909b3e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/227148/18/4495/933/655ec9ffF5c8fcd75/20ac09554a80cb14.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/229870/25/3939/914/655ec9ffF196d8b97/92a77d89711e0dd8.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/200921/26/39568/917/655ec9feFc0436f4c/6a8b39cb09819b7e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/194814/7/40260/926/655ec9ffF31cd7b65/42f704b7ff5cd2a8.png\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"key\": 42,\n" +
                "\t\t\t\t\"left\": 279,\n" +
                "\t\t\t\t\"top\": 586,\n" +
                "\t\t\t\t\"width\": 140,\n" +
                "\t\t\t\t\"height\": 125,\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"rotate\": 0.0\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"start_at\": 14,\n" +
                "\t\t\t\t\"frame_count\": 7,\n" +
                "\t\t\t\t\"z_index\": 4,\n" +
                "\t\t\t\t\"start_frame\": 0,\n" +
                "\t\t\t\t\"end_frame\": 6,\n" +
                "\t\t\t\t\"frame_id\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"tree_type\": \"frame_motion\"\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"uid\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"name\": \"对焦\",\n" +
                "\t\t\t\t\"type\": \"frame\",\n" +
                "\t\t\t\t\"fps\": 24,\n" +
                "\t\t\t\t\"frames\": [{\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/174261/14/41476/956/655ec9feFf6ee2680/9c88cd8ca4614d28.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/100842/28/47873/960/655ec9feFd540efe1/482b82fb0d50e842.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/221632/30/33706/938/655ec9feF09185a9e/a6fe3e4a60909b3e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/227148/18/4495/933/655ec9ffF5c8fcd75/20ac09554a80cb14.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/229870/25/3939/914/655ec9ffF196d8b97/92a77d89711e0dd8.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/200921/26/39568/917/655ec9feFc0436f4c/6a8b39cb09819b7e.png\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"jfs_url\": \"jfs/t1/194814/7/40260/926/655ec9ffF31cd7b65/42f704b7ff5cd2a8.png\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"key\": 39,\n" +
                "\t\t\t\t\"left\": 279,\n" +
                "\t\t\t\t\"top\": 586,\n" +
                "\t\t\t\t\"width\": 140,\n" +
                "\t\t\t\t\"height\": 125,\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"rotate\": 0.0\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"start_at\": 21,\n" +
                "\t\t\t\t\"frame_count\": 7,\n" +
                "\t\t\t\t\"z_index\": 3,\n" +
                "\t\t\t\t\"start_frame\": 0,\n" +
                "\t\t\t\t\"end_frame\": 6,\n" +
                "\t\t\t\t\"frame_id\": \"1727533054932570113\",\n" +
                "\t\t\t\t\"tree_type\": \"frame_motion\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"frameCount\": 360,\n" +
                "\t\t\t\"originId\": 0,\n" +
                "\t\t\t\"tree\": [{\n" +
                "\t\t\t\t\"key\": 24,\n" +
                "\t\t\t\t\"title\": \"蒙版1\",\n" +
                "\t\t\t\t\"visible\": true,\n" +
                "\t\t\t\t\"clipping\": false,\n" +
                "\t\t\t\t\"opacity\": 1.0,\n" +
                "\t\t\t\t\"left\": 0.0,\n" +
                "\t\t\t\t\"right\": 720.0,\n" +
                "\t\t\t\t\"top\": 0.0,\n" +
                "\t\t\t\t\"width\": 720.0,\n" +
                "\t\t\t\t\"height\": 1280.0,\n" +
                "\t\t\t\t\"textStyle\": {},\n" +
                "\t\t\t\t\"effects\": [],\n" +
                "\t\t\t\t\"order\": 2,\n" +
                "\t\t\t\t\"rotate\": 0.0,\n" +
                "\t\t\t\t\"children\": [],\n" +
                "\t\t\t\t\"type\": \"mask\",\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"motions\": [],\n" +
                "\t\t\t\t\"blend_mode\": \"normal\",\n" +
                "\t\t\t\t\"jfs_url\": \"jfs/t1/229809/13/3825/16624/655daec3F9c184d40/27c89433e6a21f36.png\",\n" +
                "\t\t\t\t\"z_index\": 2,\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 360,\n" +
                "\t\t\t\t\"tree_type\": \"layer\"\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"key\": 1,\n" +
                "\t\t\t\t\"title\": \"背景\",\n" +
                "\t\t\t\t\"visible\": true,\n" +
                "\t\t\t\t\"clipping\": false,\n" +
                "\t\t\t\t\"opacity\": 1.0,\n" +
                "\t\t\t\t\"left\": 0.0,\n" +
                "\t\t\t\t\"right\": 720.0,\n" +
                "\t\t\t\t\"top\": 0.0,\n" +
                "\t\t\t\t\"width\": 720.0,\n" +
                "\t\t\t\t\"height\": 1280.0,\n" +
                "\t\t\t\t\"textStyle\": {},\n" +
                "\t\t\t\t\"effects\": [],\n" +
                "\t\t\t\t\"order\": 1,\n" +
                "\t\t\t\t\"rotate\": 0.0,\n" +
                "\t\t\t\t\"children\": [],\n" +
                "\t\t\t\t\"type\": \"background\",\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"motions\": [],\n" +
                "\t\t\t\t\"blend_mode\": \"normal\",\n" +
                "\t\t\t\t\"jfs_url\": \"jfs/t1/231820/10/2720/1591/65520d17F80182a69/f7281dbb2a4be358.jpg\",\n" +
                "\t\t\t\t\"z_index\": 0,\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 360,\n" +
                "\t\t\t\t\"tree_type\": \"layer\"\n" +
                "\t\t\t}, {\n" +
                "\t\t\t\t\"key\": 36,\n" +
                "\t\t\t\t\"title\": \"商品1\",\n" +
                "\t\t\t\t\"visible\": true,\n" +
                "\t\t\t\t\"clipping\": false,\n" +
                "\t\t\t\t\"opacity\": 1.0,\n" +
                "\t\t\t\t\"left\": 224,\n" +
                "\t\t\t\t\"right\": 509.0,\n" +
                "\t\t\t\t\"top\": -92,\n" +
                "\t\t\t\t\"width\": 447.0,\n" +
                "\t\t\t\t\"height\": 450.0,\n" +
                "\t\t\t\t\"textStyle\": {},\n" +
                "\t\t\t\t\"effects\": [],\n" +
                "\t\t\t\t\"order\": 1,\n" +
                "\t\t\t\t\"rotate\": 0.0,\n" +
                "\t\t\t\t\"children\": [],\n" +
                "\t\t\t\t\"type\": \"goods\",\n" +
                "\t\t\t\t\"transform\": {\n" +
                "\t\t\t\t\t\"rotate\": 45\n" +
                "\t\t\t\t},\n" +
                "\t\t\t\t\"scale\": 1.0,\n" +
                "\t\t\t\t\"motions\": [],\n" +
                "\t\t\t\t\"blend_mode\": \"normal\",\n" +
                "\t\t\t\t\"jfs_url\": \"jfs/t1/88230/29/40341/25942/650271f5F7bd1542f/b50834015a4dec79.jpg\",\n" +
                "\t\t\t\t\"z_index\": 2,\n" +
                "\t\t\t\t\"start_at\": 0,\n" +
                "\t\t\t\t\"frame_count\": 360,\n" +
                "\t\t\t\t\"tree_type\": \"layer\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"sceneLabel\": \"\",\n" +
                "\t\t\t\"startAt\": 0,\n" +
                "\t\t\t\"groupMap\": []\n" +
                "\t\t}],\n" +
                "\t\t\"picUrlHost\": \"https://images.example/\",\n" +
                "\t\t\"videoUrlHost\": \"https://video-cdn.example/\",\n" +
                "\t\t\"musicUrlHost\": \"https://storage.example/\"\n" +
                "\t},\n" +
                "\t\"msg\": \"success\"\n" +
                "}";
        try{
            JSONObject responseBean = new JSONObject(responseStr);
            // optString turns the nested "rv" object back into JSON text, which the next line
            // parses again into a JSONObject. If "rv" is missing or not an object, that parse
            // throws and the catch below returns null.
            String rvStr = responseBean.optString("rv");
            JSONObject rvObject = new JSONObject(rvStr);
            tplBean = parseTemplate(rvObject);
        }catch (Exception e){
            // Any failure yields null rather than an exception; parseTemplate already returns null
            // for its own failures.
            tplBean = null;
        }

        return tplBean;
    }

    /**
     * Builds a TemplateDetail from one template object, or returns null if a required part is
     * missing or malformed. Required are a "videoTemplate" object and a non-empty
     * "videoTemplateElements" array whose first entry has integer "width" and "height"; every
     * other field falls back to a default. Elements are appended tree layers first, then frame
     * motions, then video motions, so the sample yields three layers, four frame motions and one
     * video motion, eight in all.
     */
    public static TemplateDetail parseTemplate(JSONObject jsTemplateDetail){

        TemplateDetail tplBean = null;
        try{

            tplBean = new TemplateDetail();
            tplBean.id = jsTemplateDetail.optString("id");
            tplBean.name = jsTemplateDetail.optString("name");
            // The hosts fall back to empty strings, and downloadResources then queues nothing that
            // needs them.
            tplBean.picUrlHost = jsTemplateDetail.optString("picUrlHost");
            tplBean.musicUrlHost = jsTemplateDetail.optString("musicUrlHost");

            //jsVideoTemplate
            JSONObject jsVideoTemplate = jsTemplateDetail.getJSONObject("videoTemplate");
            // Comes from the video template's "frame_count" (360 in the sample), and is 0 when
            // absent.
            tplBean.frameCount = jsVideoTemplate.optInt("frame_count");
            JSONArray jsAudios = jsVideoTemplate.optJSONArray("bg_musics");

            // Without a "bg_musics" array bgMusics is not assigned here, a case downloadResources
            // checks for; an empty array gives an empty list.
            if(jsAudios != null){
                List<TemplateDetail.BgMusic> mAudios = new ArrayList<>();
                tplBean.bgMusics = mAudios;
                for(int i=0;i<jsAudios.length();i++){
                    JSONObject jsAudio = jsAudios.getJSONObject(i);
                    TemplateDetail.BgMusic audio = new TemplateDetail.BgMusic();
                    audio.name = jsAudio.optString("name");
                    audio.times = jsAudio.optInt("times");
                    audio.id = jsAudio.optString("id");
                    audio.frameCount = jsAudio.optInt("frame_count");
                    audio.startAt = jsAudio.optInt("start_at");
                    audio.ossUrl = jsAudio.optString("oss_url");
                    // Volume falls back to 1.0 when absent, as for the sample's single track.
                    audio.volume = (float)jsAudio.optDouble("volume", 1.0);
                    mAudios.add(audio);
                }
            }

            //jsVideoTemplateElements
            JSONArray jsVideoTemplateElements = jsTemplateDetail.getJSONArray("videoTemplateElements");

            // An empty array throws here, and the whole parse then returns null.
            JSONObject jsElement = jsVideoTemplateElements.getJSONObject(0);//只取第一个元素
            // getInt throws when width or height is missing, so the canvas size is mandatory; the
            // sample gives 720 by 1280.
            tplBean.width = jsElement.getInt("width");
            tplBean.height = jsElement.getInt("height");

            List<TemplateElement> mElements = new ArrayList<>();
            tplBean.elements = mElements;

            //优先读取图层元素
            JSONArray jsList_tree = jsElement.optJSONArray("tree");
            // Each entry comes from getJSONObject, which throws on a non-object and aborts the
            // whole parse, so parseElement never receives null here.
            if(jsList_tree != null){
                for(int i=0;i<jsList_tree.length();i++)
                    mElements.add(parseElement(jsList_tree.getJSONObject(i)));
            }

            //帧动画元素
            JSONArray jsList_frames = jsElement.optJSONArray("frameMotions");
            // In the sample each frame motion holds seven frames at 24 fps, and the four motions
            // start at frames 0, 7, 14 and 21, each lasting 7 frames.
            if(jsList_frames != null){
                for(int i=0;i<jsList_frames.length();i++)
                    mElements.add(parseElement(jsList_frames.getJSONObject(i)));
            }

            //视频动画元素
            JSONArray jsList_videos = jsElement.optJSONArray("videoMotions");
            // Video motions carry their file as "oss_url", which parseElement does not read, so
            // they enter the list with an empty jfsUrl and no frames.
            if(jsList_videos != null){
                for(int i=0;i<jsList_videos.length();i++)
                    mElements.add(parseElement(jsList_videos.getJSONObject(i)));
            }

        }catch(Exception ex){
            // Any failure discards the partly built bean and returns null, so callers get either a
            // full template or none.
            ex.printStackTrace();
            Logger2.logError("TemplateDetail()error="+ex.toString());
            tplBean = null;
        }
        return tplBean;
    }

    /**
     * Copies one layer, frame motion or video motion object into a TemplateElement. Returns null
     * only for a null argument; otherwise a bean is returned even when reading fails part way. In
     * that case fields read before the failing one keep their values and the rest keep their
     * defaults.
     */
    public static TemplateElement parseElement(JSONObject jsElement){
        if(jsElement==null){
            return null;
        }
        TemplateElement elementBean = new TemplateElement();
        try{
            //1.通用属性
            elementBean.width = (int)jsElement.getDouble("width");
            elementBean.height = (int)jsElement.getDouble("height");
            // Offsets may be negative, as the sample goods layer shows with top -92 and left 224.
            elementBean.top = (int)jsElement.optDouble("top", 0);
            elementBean.left = (int)jsElement.optDouble("left", 0);
            // Opacity, volume and scale fall back to 1, so an element without them is stored as
            // fully opaque, at full volume and unscaled.
            elementBean.opacity = (float)jsElement.optDouble("opacity", 1);
            elementBean.volume = (float)jsElement.optDouble("volume", 1);//视频动画音频音量
            elementBean.scale = (float)jsElement.optDouble("scale", 1);
            // An absent jfs_url becomes an empty string, which downloadResources treats as no file
            // to fetch.
            elementBean.jfsUrl = jsElement.optString("jfs_url", "");
            elementBean.type = jsElement.optString("type");
            // In the sample this is "layer", "frame_motion" or "video_motion", the only field that
            // tells the three kinds apart once they share one list.
            elementBean.treeType = jsElement.optString("tree_type");//区分元素
            elementBean.zIndex = jsElement.optInt("z_index", 0);
            elementBean.startAt = jsElement.optInt("start_at", 0);
            // Timing falls back to 0 for both start and length when absent.
            elementBean.frameCount = jsElement.optInt("frame_count", 0);

            //非通用属性
            elementBean.fps = jsElement.optInt("fps", 0);
            JSONArray jsFrame = jsElement.optJSONArray("frames");
            // frames is set only when the array exists, so other elements get no frames list, and
            // downloadResources checks for null. The list is assigned after the loop, so an entry
            // that is not an object throws part way and leaves frames unset.
            if(jsFrame!=null){
                List<String> mFrames = new ArrayList<>();
                for(int i=0;i<jsFrame.length();i++){
                    String imgUrl = jsFrame.optJSONObject(i).optString("jfs_url");
                    mFrames.add(imgUrl);
                }
                elementBean.frames = mFrames;
            }

            // An element without a "transform" object leaves transform unassigned; in the sample
            // the goods layer gets rotate 45 and the frame motions 0.
            JSONObject jsTransform = jsElement.optJSONObject("transform");
            if(jsTransform!=null){
                TemplateElement.ElementTransform transform = new TemplateElement.ElementTransform();
                // A missing "rotate" falls back to 0. The sample video motion's transform holds
                // only "matrix", so its rotate becomes 0.
                transform.rotate = (float)jsTransform.optDouble("rotate", 0);
                elementBean.transform = transform;
            }

        }catch(Exception ex){
            // Failures are logged and swallowed, so one bad field does not abort the template; the
            // partly filled bean is still returned.
            Logger2.logError("parseElementBean()error="+ex.toString());
        }
        return elementBean;
    }

}
