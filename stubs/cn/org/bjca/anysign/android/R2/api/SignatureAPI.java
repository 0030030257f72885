// Stand-in for the BJCA AnySign SDK (not served by any registry here): a signature-drawing dialog and a JSON data gram.
package cn.org.bjca.anysign.android.R2.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.anysign.android.R2.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.R2.api.exceptions.ApiNotInitializedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.BadFormatException;
import cn.org.bjca.anysign.android.R2.api.exceptions.ConfigNotFoundException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DataFormErrorException;
import cn.org.bjca.anysign.android.R2.api.exceptions.DocumentNotSpecifiedException;
import cn.org.bjca.anysign.android.R2.api.exceptions.WrongContextIdException;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignatureAPI {
    private final Activity activity;
    private final String channel;
    private int templateType;
    private byte[] template;
    private String signKey;
    private String businessId;
    private final Map<Integer, SignatureObj> objs = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> captured = new LinkedHashMap<>();
    private JSONObject gram;
    private OnSignatureResultListener listener;
    private Dialog dialog;

    public SignatureAPI(Activity activity, String config, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    public void setTemplate(int type, byte[] template, String signKey, String businessId) throws WrongContextIdException, DataFormErrorException {
        if (template == null || template.length == 0) {
            throw new DataFormErrorException("empty template");
        }
        if (TextUtils.isEmpty(businessId)) {
            throw new WrongContextIdException("no business id");
        }
        this.templateType = type;
        this.template = template;
        this.signKey = signKey;
        this.businessId = businessId;
    }

    public void addSignatureObj(SignatureObj obj) {
        objs.put(obj.contextId, obj);
    }

    /** Builds the data gram from the template and the signature objects; the images join it once captured. */
    public void commit() {
        try {
            JSONArray signatures = new JSONArray();
            for (SignatureObj o : objs.values()) {
                JSONObject s = new JSONObject().put("contextId", o.contextId).put("title", o.title)
                        .put("flags", new JSONArray().put(o.flags[0]).put(o.flags[1]))
                        .put("width", o.single_width).put("height", o.single_height)
                        .put("massWordWidth", o.mass_word_width).put("massWordHeight", o.mass_word_height)
                        .put("necessary", o.nessesary).put("tss", o.IsTSS);
                if (o.Signer != null) {
                    s.put("signer", new JSONObject().put("name", o.Signer.name).put("idCard", o.Signer.idCard));
                }
                if (o.signRule != null) {
                    JSONObject rule = new JSONObject().put("type", o.signRule.type.name());
                    SignRule.KWRule kw = o.signRule.kwRule;
                    if (kw != null) {
                        rule.put("keyword", kw.keyword).put("align", kw.alignMethod.name())
                                .put("values", new JSONArray().put(kw.values[0]).put(kw.values[1]).put(kw.values[2]));
                    }
                    s.put("rule", rule);
                }
                signatures.put(s);
            }
            gram = new JSONObject().put("channel", channel).put("alg", AnySignBuild.Default_Cert_Signing_Alg)
                    .put("templateType", templateType).put("signKey", signKey).put("businessId", businessId)
                    .put("template", template == null ? null : Base64.encodeToString(template, Base64.NO_WRAP))
                    .put("signatures", signatures);
        } catch (JSONException e) {
            gram = null;
        }
    }

    public void setOnSignatureResultListener(OnSignatureResultListener listener) {
        this.listener = listener;
    }

    /** The committed gram as a JSON string, each captured signature with its PNG (Base64), time and track. */
    public Object getUploadDataGram() {
        if (gram == null) {
            return null;
        }
        try {
            JSONObject out = new JSONObject(gram.toString());
            JSONArray signatures = out.getJSONArray("signatures");
            for (int i = 0; i < signatures.length(); i++) {
                JSONObject s = signatures.getJSONObject(i);
                JSONObject c = captured.get(s.getInt("contextId"));
                if (c != null) {
                    s.put("capture", c);
                }
            }
            return out.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void finalizeAPI() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        listener = null;
        gram = null;
        objs.clear();
        captured.clear();
    }

    /** Opens the dialog where the user draws the signature of the object with this id. */
    public void showInputDialog(final int contextId) throws ConfigNotFoundException, BadFormatException,
            ApiNotInitializedException, WrongContextIdException, DocumentNotSpecifiedException {
        if (gram == null) {
            throw new ApiNotInitializedException("commit() first");
        }
        if (template == null) {
            throw new DocumentNotSpecifiedException("no template");
        }
        final SignatureObj obj = objs.get(contextId);
        if (obj == null) {
            throw new WrongContextIdException("no signature object " + contextId);
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final SignPad pad = new SignPad(activity, obj.penColor);
        final boolean[] answered = {false};
        final Dialog d = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(obj.title + (obj.Signer != null && obj.Signer.name != null ? " " + obj.Signer.name : ""));
        root.addView(title);
        root.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (240 * activity.getResources().getDisplayMetrics().density)));
        LinearLayout buttons = new LinearLayout(activity);
        Button clear = button(buttons, "清除");
        Button cancel = button(buttons, "取消");
        Button ok = button(buttons, "确定");
        root.addView(buttons);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                d.dismiss();
                if (listener != null) {
                    listener.onDialogCancel(contextId);
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad.track.length() == 0) {
                    if (obj.nessesary) {
                        Toast.makeText(activity, obj.title, Toast.LENGTH_SHORT).show();
                    } else {
                        d.dismiss();
                    }
                    return;
                }
                Bitmap image = pad.capture((int) obj.single_width, (int) obj.single_height);
                try {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, png);
                    JSONObject c = new JSONObject().put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
                    if (obj.TimeTag != null) {
                        c.put("time", new SimpleDateFormat(obj.TimeTag.format).format(new Date()))
                                .put("timePosition", obj.TimeTag.position.name());
                    }
                    if (obj.enableSignatureRecording) {
                        c.put("track", pad.track.toString());
                    }
                    captured.put(contextId, c);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                answered[0] = true;
                d.dismiss();
                if (listener != null) {
                    if (obj.enableSignatureRecording) {
                        listener.onSignTrack(contextId, pad.track.toString());
                    }
                    listener.onSignatureResult(contextId, image);
                }
            }
        });
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(root);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Dismissed without confirm or cancel (back key, outside touch).
                if (!answered[0] && listener != null) {
                    listener.onDialogDismiss(contextId);
                }
            }
        });
        dialog = d;
        d.show();
    }

    private static Button button(LinearLayout row, String text) {
        Button b = new Button(row.getContext());
        b.setText(text);
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    /** Records the finger's strokes as a path ("x,y" points, strokes split by ';') and draws them. */
    private static class SignPad extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final StringBuilder track = new StringBuilder();

        SignPad(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(e.getX(), e.getY());
                track.append(track.length() == 0 ? "" : ";");
            } else {
                path.lineTo(e.getX(), e.getY());
            }
            track.append(Math.round(e.getX())).append(',').append(Math.round(e.getY())).append(' ');
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        void clear() {
            path.reset();
            track.setLength(0);
            invalidate();
        }

        /** The strokes on a transparent bitmap of the pad's size, scaled to width x height where both are given. */
        Bitmap capture(int width, int height) {
            Bitmap full = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            new Canvas(full).drawPath(path, paint);
            return width > 0 && height > 0 ? Bitmap.createScaledBitmap(full, width, height, true) : full;
        }
    }
}
