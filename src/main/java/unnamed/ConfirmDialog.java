/*
 * Base confirmation dialog whose subclass supplies the layout. The constructor resolves every id
 * through ResourceHelper and fills the views named btn_left, btn_right, icon, title and content.
 * Clicks on either button go to the optional ButtonListener with the clicked view's id, and the
 * dialog is then dismissed through DialogUtils.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {
    public ResourceHelper resources;

    public ImageView iconView;
    public TextView titleView;

    private ButtonListener listener;

    /**
     * leftText and rightText are string resource ids passed to setText(int). iconRes is a drawable
     * resource id.
     */
    public ConfirmDialog(final Context context, int iconRes, String title, String content,
                         int leftText, int rightText) {
        super(context, ResourceHelper.getInstance(context).getStyleId("dialog"));
        resources = ResourceHelper.getInstance(context);

        // getContentLayout is called while the superclass constructor is still running, so an
        // override cannot depend on the subclass's own field initialisers.
        setContentView(getContentLayout());

        TextView textView = (TextView) findViewById(resources.getViewId("btn_left"));
        textView.setText(leftText);
        textView.setOnClickListener(this);

        // A rightText of 0 or below leaves btn_right at whatever visibility the layout gives it,
        // and the button gets no click listener.
        if (rightText > 0) {
            TextView rightButton = (TextView) findViewById(resources.getViewId("btn_right"));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(this);
        }

        iconView = (ImageView) findViewById(resources.getViewId("icon"));
        iconView.setImageResource(iconRes);

        titleView = (TextView) findViewById(resources.getViewId("title"));
        titleView.setText(title);

        textView = (TextView) findViewById(resources.getViewId("content"));
        textView.setText(content);
    }

    public abstract int getContentLayout();

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Other views that use this as their listener are ignored.
        if (id == resources.getViewId("btn_left") || id == resources.getViewId("btn_right")) {
            if (listener != null) {
                listener.onButtonClick(v.getId());
            }

            // The dialog is dismissed after the listener returns, even when no listener is set.
            DialogUtils.dismiss(ConfirmDialog.this);
        }
    }

    public interface ButtonListener {
        void onButtonClick(int buttonId);
    }
}
