/*
 * Shows a confirmation dialog at full width along the bottom edge, animated by the
 * dialog_translate_anim style. Its close button dismisses the dialog through DialogUtils.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class ThemeUpdateDialog extends ConfirmDialog {
    public ThemeUpdateDialog(Context context, int iconRes, String title, String content,
                             int leftText, int rightText) {
        super(context, iconRes, title, content, leftText, rightText);

        getWindow().setWindowAnimations(resources.getStyleId("dialog_translate_anim"));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // findViewById returns null if the content has no btn_close view, and setting the listener
        // would then throw NullPointerException.
        findViewById(resources.getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(ThemeUpdateDialog.this);
            }
        });
    }

    @Override
    public int getContentLayout() {
        return resources.getLayoutId("grow_from_bottom_update");
    }
}
