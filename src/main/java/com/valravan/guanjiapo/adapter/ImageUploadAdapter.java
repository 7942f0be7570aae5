/*
 * Drives a RecyclerView of picked image paths plus a trailing upload slot while fewer than
 * maxCount images are held. getItemCount and bindHolder use the same rule to decide which position
 * is the upload slot. Each holder reports upload, delete and long-click events to the
 * ImageActionListener with the position at click time. The list is held by reference, so changes
 * to it show only after the adapter is notified.
 */
package com.valravan.guanjiapo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valravan.guanjiapo.R;

import java.util.List;

public class ImageUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> paths;
    private LayoutInflater inflater;
    private int maxCount;
    private ImageActionListener listener;
    private boolean editable = false;

    public ImageUploadAdapter(Context context, List<String> paths, int maxCount) {
        this.context = context;
        this.paths = paths;
        this.maxCount = maxCount;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives one item, the upload slot; fewer than maxCount adds a slot
        // after the images; at maxCount or more only images show. With maxCount 3, two paths give
        // 3 items and three paths also give 3.
        if (paths!=null) {
            if (paths.size() == 0) {
                return 1;
            } else if (paths.size() < maxCount){
                return paths.size() + 1;
            } else {
                return paths.size();
            }
        } else {
            return 1;
        }

    }

    public ImageUploadAdapter.ViewHolder createHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.uploadimage_menu, parent,
                false);
        return new ImageUploadAdapter.ViewHolder(view);
    }

    public void bindHolder(ImageUploadAdapter.ViewHolder holder, int position){
        // && binds before ||, so this reads: no list, or below the cap and (empty or past the last
        // path). With maxCount 3 and two paths, position 2 is the upload slot; with three paths no
        // position is.
        if (paths == null || paths.size() < maxCount && (paths.size() == 0 || position >= paths.size())){
            holder.views.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            String path = paths.get(position).toString();
            holder.imageContainer.setVisibility(View.VISIBLE);
            holder.views.setVisibility(View.GONE);
            // Loaded through Glide, with a placeholder shown until the image arrives.
            Glide.with(context).load(path).placeholder(R.drawable.timg).into(holder.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(ImageUploadAdapter.ImageActionListener listener) {
        this.listener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ImageUploadAdapter.ViewHolder)holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout imageContainer;
        private RelativeLayout views;
        private ImageView image;
        private ImageView deleteView;
        private RelativeLayout uploadView;

        /**
         * ButterKnife binds first, then the views are looked up directly; each click goes through
         * the adapter's current listener field, so setListener also affects holders already
         * created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageContainer = (RelativeLayout)itemView.findViewById(R.id.viewsImage);
            image = (ImageView) imageContainer.findViewById(R.id.image_path);
            views = (RelativeLayout) itemView.findViewById(R.id.views);
            uploadView = (RelativeLayout) itemView.findViewById(R.id.imageUpload);

            uploadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        // getAdapterPosition is read at click time, so the reported position
                        // follows inserts and removals made since binding.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            deleteView = (ImageView) imageContainer.findViewById(R.id.deleteImage);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
            attachLongClick(itemView);
        }

        private void attachLongClick(View v) {
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener!=null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning false leaves the long press unconsumed, so other handlers still
                    // receive it.
                    return false;
                }
            });
        }

    }

    public interface ImageActionListener {
        public void onItemClick(View view, int pos);

        public void onItemLongClick(View view, int pos);

        public void onDeleteClick(View view, int pos);
    }

}
