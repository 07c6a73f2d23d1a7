/*
 * Shows the drawing fragment full screen for one photo. The photoId extra is read once and sent
 * back at once as an OK result. It is also passed to a new DrawingFragment through its arguments
 * bundle, and that fragment is added only on a fresh start.
 */
package fr.cytelix.solica.interventions.process.components.drawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import fr.cytelix.basemodule.controller.BaseActivity;
import fr.cytelix.solica.R;

/**
 * Activité au plein écran
 */
public class DrawingActivity extends BaseActivity implements DrawingHost, PhotoTaskHandle {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        // The insets controller can be null, and then the status bar stays visible; older releases
        // use the full-screen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            /*
             À partir de R, il faut utiliser getWindow().getInsetsController()
             */
            WindowInsetsController controller = getWindow().getInsetsController();
            if(controller != null){
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(flags, flags);
        }

        // A missing extra yields DEFAULT_VALUE, so the id becomes 0.
        long photoId = getIntent().getLongExtra("photoId", DEFAULT_VALUE);

        Intent intent = new Intent();
        intent.putExtra("photoId", photoId);
        // The result is set before any drawing, so leaving by any route still returns OK with the
        // same photoId.
        setResult(Activity.RESULT_OK, intent);

        Bundle arguments = new Bundle();
        arguments.putLong("photoId", photoId);

        Fragment fragment = new DrawingFragment();

        fragment.setArguments(arguments);

        // After recreation the fragment manager restores the earlier fragment, so adding again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_drawing_frameLayout, fragment, DrawingFragment.class.getName())
                    .commit()
            ;
        }
    }
}
