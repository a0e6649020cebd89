// Part of the XPopup stand-in: builds a list popup's content. Bound layouts use XPopup's ids: recyclerView,
// tv_title, tv_cancel in the list layout, tv_text, iv_image, check_view in the item layout.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

final class ListBinder {
    private ListBinder() {
    }

    /** layoutId/itemLayoutId 0: plain views built here. checkedPosition -1: none. */
    static View build(BasePopupView popup, int layoutId, int itemLayoutId, CharSequence title, String[] data,
                      int[] iconIds, int checkedPosition, OnSelectListener listener) {
        Context context = popup.getContext();
        View root;
        RecyclerView list;
        if (layoutId != 0) {
            root = LayoutInflater.from(context).inflate(layoutId, popup, false);
            View found = find(root, "recyclerView");
            if (!(found instanceof RecyclerView)) {
                throw new IllegalStateException("a list popup layout needs a RecyclerView with id recyclerView");
            }
            list = (RecyclerView) found;
        } else {
            list = new RecyclerView(context);
            list.setBackgroundColor(Color.WHITE);
            list.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root = list;
        }
        View titleView = find(root, "tv_title");
        if (titleView instanceof TextView) {
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            ((TextView) titleView).setText(title);
        }
        View cancel = find(root, "tv_cancel");
        if (cancel != null) {
            cancel.setOnClickListener(v -> popup.dismiss());
        }
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item;
                if (itemLayoutId != 0) {
                    item = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                } else {
                    TextView text = new TextView(parent.getContext());
                    int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
                    text.setPadding(padding, padding * 3 / 4, padding, padding * 3 / 4);
                    text.setTextSize(15f);
                    text.setTextColor(Color.DKGRAY);
                    item = text;
                }
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                View item = holder.itemView;
                View text = item instanceof TextView ? item : find(item, "tv_text");
                if (text instanceof TextView) {
                    ((TextView) text).setText(data[position]);
                }
                View icon = find(item, "iv_image");
                if (icon instanceof ImageView) {
                    boolean hasIcon = iconIds != null && position < iconIds.length;
                    icon.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
                    if (hasIcon) {
                        ((ImageView) icon).setImageResource(iconIds[position]);
                    }
                }
                View check = find(item, "check_view");
                if (check != null) {
                    check.setVisibility(position == checkedPosition ? View.VISIBLE : View.GONE);
                }
                item.setSelected(position == checkedPosition);
                item.setOnClickListener(v -> {
                    int at = holder.getBindingAdapterPosition();
                    if (at == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (listener != null) {
                        listener.onSelect(at, data[at]);
                    }
                    if (popup.popupInfo.autoDismiss) {
                        popup.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.length;
            }
        });
        return root;
    }

    private static View find(View root, String idName) {
        Context context = root.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }
}
