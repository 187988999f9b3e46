/*
 * A RecyclerView adapter for the album grid: a leading run of one or two capture tiles, chosen by
 * cameraOrVideoAction, followed by the media list. Positions are split by tileCount, so a media
 * index is the position minus that count. Tiles call openCamera or openVideo on the
 * ClickPictureCallBack. A media cell shows a downsampled thumbnail or a video duration, plus a
 * check mark that toggle flips under the selection rules before reporting the whole list to
 * onSelectChange. A tap elsewhere on a media cell goes to OnItemClickListener with both lists and
 * the media index.
 */
package com.jd.lib.unification.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.lib.unification.R;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.weltetia.common.DpiUtil;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 相册宫格：开头是拍照/录像入口（cameraOrVideoAction 1 两者，2 拍照，3 录像），其后是媒体，右上角勾选
 */
public class PictureAlbumAdapter extends RecyclerView.Adapter<PictureAlbumAdapter.MediaHolder> {

    /**
     * The two tile types share one layout and differ only in label and click target.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int TYPE_MEDIA = 3;
    private final Context context;
    private final int cameraOrVideoAction;
    /**
     * Limits in seconds, held as strings; toggle parses them only when a video is checked.
     */
    private final String videoMinDuration;
    private final String videoMaxDuration;
    private final int maxSelectNum;
    private ArrayList<LocalMedia> medias;
    /**
     * Shared with the caller by reference: toggle adds to and removes from this same list, and a
     * null list is replaced by a new one on the first check.
     */
    private ArrayList<LocalMedia> selectMedias;
    private OnItemClickListener onItemClickListener;
    private ClickPictureCallBack callBack;

    public PictureAlbumAdapter(Context context, int cameraOrVideoAction, String source, String videoMinDuration,
                               String videoMaxDuration, ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selectMedias, int maxSelectNum) {
        this.context = context;
        this.cameraOrVideoAction = cameraOrVideoAction;
        this.videoMinDuration = videoMinDuration;
        this.videoMaxDuration = videoMaxDuration;
        this.medias = medias;
        this.selectMedias = selectMedias;
        this.maxSelectNum = maxSelectNum;
    }

    public void setData(ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selectMedias) {
        this.medias = medias;
        this.selectMedias = selectMedias;
        // Replaces both lists without copying and rebinds every cell.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setCallBack(ClickPictureCallBack callBack) {
        this.callBack = callBack;
    }

    private int tileCount() {
        // Action 1 gives two tiles, 2 or 3 give one, and any other value gives none.
        return cameraOrVideoAction == 1 ? 2 : cameraOrVideoAction == 2 || cameraOrVideoAction == 3 ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < tileCount()) {
            // With action 1, position 0 is the camera and 1 the video; action 2 gives a single
            // camera tile and action 3 a single video tile.
            return cameraOrVideoAction == 3 || position == 1 ? TYPE_VIDEO : TYPE_CAMERA;
        }
        return TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return tileCount() + (medias == null ? 0 : medias.size());
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row height is a quarter of the parent width, falling back to the screen width before the
        // parent is measured, so a 1080 px parent gives 270 px rows.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : DpiUtil.getWidth(context) / 4;
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFF333333);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        item.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                viewType == TYPE_MEDIA ? Gravity.BOTTOM | Gravity.START : Gravity.CENTER));
        ImageView check = new ImageView(context);
        int checkSize = DpiUtil.dip2px(context, 28);
        // The padding is a sixth of the 28 dp box on each side, which leaves the icon two thirds
        // of the box.
        check.setPadding(checkSize / 6, checkSize / 6, checkSize / 6, checkSize / 6);
        item.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, Gravity.TOP | Gravity.END));
        return new MediaHolder(item, image, label, check);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_MEDIA) {
            holder.image.setImageResource(R.drawable.un_camera_tile);
            // CENTER shows the tile icon unscaled, while media cells set CENTER_CROP again below.
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.label.setText(type == TYPE_VIDEO ? R.string.video_record : R.string.choose_photo);
            holder.check.setVisibility(View.GONE);
            // type is captured at bind time, so the listener picks openVideo or openCamera for
            // this cell's type.
            holder.itemView.setOnClickListener(v -> {
                if (callBack != null) {
                    if (type == TYPE_VIDEO) {
                        callBack.openVideo();
                    } else {
                        callBack.openCamera();
                    }
                }
            });
            return;
        }
        // The media index skips the tiles, so with two tiles position 5 is medias[3].
        final int index = position - tileCount();
        final LocalMedia media = medias.get(index);
        boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Videos get no thumbnail here; an image is decoded from its file during the bind, at
        // about the row height.
        holder.image.setImageBitmap(isVideo ? null : thumbnail(media.getPath(), holder.itemView.getLayoutParams().height));
        holder.label.setText(isVideo ? formatDuration(media.getDuration()) : "");
        holder.check.setVisibility(View.VISIBLE);
        // ArrayList.contains compares with equals, so the check state follows LocalMedia's
        // equality, not identity.
        holder.check.setImageResource(selectMedias != null && selectMedias.contains(media)
                ? R.drawable.u2pictures_photo_checked : R.drawable.u2pictures_photo_uncheck);
        // The adapter position is read at click time, so the refreshed cell is the tapped one even
        // after items shift.
        holder.check.setOnClickListener(v -> toggle(media, holder.getBindingAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // index is relative to medias, not the adapter position.
                onItemClickListener.onPictureItemClick(medias, selectMedias, index, holder.image);
            }
        });
    }

    /**
     * 勾选或取消：数量不超过上限，视频最多一个（排在首位）且时长在限制内
     */
    private void toggle(LocalMedia media, int adapterPosition) {
        // Creating the list here lets the first check work when none was given.
        if (selectMedias == null) {
            selectMedias = new ArrayList<>();
        }
        if (selectMedias.contains(media)) {
            selectMedias.remove(media);
            media.setPicked(false);
        } else {
            boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
            // The count check comes first, so at the limit even a video is refused with the
            // maximum-count message.
            if (selectMedias.size() >= maxSelectNum) {
                toast(context.getString(R.string.lib_unification_picture_pictureView_video_maxcount, maxSelectNum));
                return;
            }
            if (isVideo) {
                // Only index 0 is checked, which matches this method inserting every video at the
                // front.
                if (!selectMedias.isEmpty() && PictureMimeType.isVideo(selectMedias.get(0).getPictureType())) {
                    toast(context.getString(R.string.album_picture_rule));
                    return;
                }
                // The cap defaults to ten minutes in milliseconds, and videoMaxDuration can only
                // lower it, so "300" gives 300000 ms.
                long maxDuration = 10 * 60 * 1000;
                if (videoMaxDuration != null) {
                    // A non-numeric limit makes parseLong throw NumberFormatException.
                    maxDuration = Math.min(maxDuration, Long.parseLong(videoMaxDuration) * 1000);
                }
                if (media.getDuration() > maxDuration) {
                    toast(context.getString(R.string.lib_unification_picture_max_duration));
                    return;
                }
                // A minimum of "3" rejects clips under 3000 ms; a clip exactly at either limit
                // passes.
                if (videoMinDuration != null && media.getDuration() < Long.parseLong(videoMinDuration) * 1000) {
                    toast(context.getString(R.string.lib_unification_picture_min_duration, videoMinDuration));
                    return;
                }
                selectMedias.add(0, media);
            } else {
                selectMedias.add(media);
            }
            // The picked flag on the media is kept in step with list membership in both branches.
            media.setPicked(true);
        }
        // Only the tapped cell is redrawn, because the other cells show only checked or unchecked,
        // which this change does not affect.
        notifyItemChanged(adapterPosition);
        if (callBack != null) {
            // Receives the live list, not a copy.
            callBack.onSelectChange(selectMedias);
        }
    }

    private void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    private static String formatDuration(long ms) {
        // Integer division truncates, so 125999 ms gives 125 s and shows 2:05; minutes are not
        // capped at 59.
        long seconds = ms / 1000;
        return String.format(java.util.Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    private static Bitmap thumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // An unreadable file gives no thumbnail instead of throwing.
            return null;
        }
        // The sample size is the shorter side divided by the target, floored and at least 1, so
        // 4000x3000 for 270 gives 11, which the decoder may round down to a power of two.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
        options.inJustDecodeBounds = false;
        // The stream is opened again because the bounds pass has used up the first one.
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the three child views so that binding need not look them up again.
     */
    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;
        final ImageView check;

        MediaHolder(View itemView, ImageView image, TextView label, ImageView check) {
            super(itemView);
            this.image = image;
            this.label = label;
            this.check = check;
        }
    }

    public interface OnItemClickListener {
        void onPictureItemClick(ArrayList<LocalMedia> list, ArrayList<LocalMedia> selectImages, int position, View sharedElement);
    }

    public interface ClickPictureCallBack {
        void openCamera();

        void openVideo();

        void onSelectChange(ArrayList<LocalMedia> selectList);
    }
}
