package com.valvavia.sly.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvavia.sly.android.R;

/**
 * The views of the view_chat_audio_panel layout that the code reads, plus its root.
 */
public final class ViewChatAudioPanelBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final Button btnRecord;

  public ViewChatAudioPanelBinding(@NonNull View rootView, @NonNull Button btnRecord) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatAudioPanelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A <merge> layout has no root of its own: its views go straight into parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_chat_audio_panel, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChatAudioPanelBinding bind(@NonNull View rootView) {
    // Every child view is required; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      return new ViewChatAudioPanelBinding(rootView, btnRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
