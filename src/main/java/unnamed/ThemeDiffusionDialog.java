/*
 * Builds a centred confirmation dialog with the title view hidden and a wide icon area. The
 * dialog's diffusion background is animated by startDiffusion and stopped by stopDiffusion.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvavik.theme.ui.DiffusionBgLayout;

public class ThemeDiffusionDialog extends ConfirmDialog {
    private DiffusionBgLayout diffusionLayout;

    public ThemeDiffusionDialog(Context context, int iconRes, String title, String content,
                                int leftText, final int rightText) {
        super(context, iconRes, title, content, leftText, rightText);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();

        getWindow().setGravity(Gravity.CENTER);
        // The window is 7/8 of the screen width (945 px on a 1080 px screen), with its height left
        // to the content.
        getWindow().setLayout(dm.widthPixels * 7 / 8, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The cast requires iconView's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        // Height is half of the 7/8 width, giving a 2:1 area of 945 by 472 px on a 1080 px screen.
        iconParams.height = dm.widthPixels * 7 / 16;
        iconParams.width = dm.widthPixels * 7 / 8;
        iconView.setLayoutParams(iconParams);

        titleView.setVisibility(View.GONE);

        // findViewById returns null if the layout lacks diffusion_bg_layout, and setColor would
        // then throw NullPointerException.
        diffusionLayout = (DiffusionBgLayout) findViewById(resources.getViewId("diffusion_bg_layout"));
        diffusionLayout.setColor(0x990000FF);
    }

    private int dpToPx(int dp) {
        // The cast truncates: at density 2.75, 44 dp gives 121 px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public int getContentLayout() {
        return resources.getLayoutId("grow_from_bottom_dialog");
    }

    public void startDiffusion() {
        // 7/16 of screen width is half the window width, the dialog's horizontal centre: 472 for
        // 1080 px. centerY is 44 dp, which is 132 px at density 3.
        final int centerX = getContext().getResources().getDisplayMetrics().widthPixels * 7 / 16;
        final int centerY = dpToPx(44);
        diffusionLayout.startAnimation(1, centerX, centerY);
    }

    public void stopDiffusion() {
        diffusionLayout.stopAnimation();
    }
}
