/*
 * Extends the shared base binding to connect PdfSendEmailActivity's email input and two clickable
 * views, sending their clicks to the activity's clear() and send() methods. The base binding runs
 * first, then this class binds its own fields. The clickable views are also kept here, so unbind
 * can detach their listeners before calling the base unbind last.
 */
package com.quanora.dolphins.ui.signature;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quanora.dolphins.R;
import com.quanora.dolphins.base.PublicActivity_ViewBinding;

public class PdfSendEmailActivity_ViewBinding extends PublicActivity_ViewBinding {
  private PdfSendEmailActivity target;

  private View mPdfSendCloseView;
  private View mPdfSendView;

  public PdfSendEmailActivity_ViewBinding(PdfSendEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PdfSendEmailActivity_ViewBinding(final PdfSendEmailActivity target, View source) {
    // The base class binds the shared fields first, so they are set before this subclass binds its
    // own.
    super(target, source);

    this.target = target;

    target.mPdfSendEl = Utils.findRequiredViewAsType(source, R.id.pdf_send_el, "field 'mPdfSendEl'", EditText.class);
    View view;
    // The view is looked up once as a plain View and then cast for the typed field. The raw
    // reference is kept so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.pdf_send_close, "field 'mPdfSendClose' and method 'clear'");
    target.mPdfSendClose = Utils.castView(view, R.id.pdf_send_close, "field 'mPdfSendClose'", ImageView.class);
    mPdfSendCloseView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast double
    // tap calls clear() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.pdf_send, "field 'mPdfSend' and method 'send'");
    target.mPdfSend = Utils.castView(view, R.id.pdf_send, "field 'mPdfSend'", Button.class);
    mPdfSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send();
      }
    });
  }

  @Override
  public void unbind() {
    PdfSendEmailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfSendEl = null;
    target.mPdfSendClose = null;
    target.mPdfSend = null;

    // Removing the listeners matters because the anonymous listeners capture the activity; without
    // this they would keep referring to it.
    mPdfSendCloseView.setOnClickListener(null);
    mPdfSendCloseView = null;
    mPdfSendView.setOnClickListener(null);
    mPdfSendView = null;

    // Runs after this class's own cleanup, so base fields are cleared last. The base call has its
    // own already-cleared check.
    super.unbind();
  }
}
