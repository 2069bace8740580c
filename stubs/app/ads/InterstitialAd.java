// Stand-in for an ad service (the code names no ad network): shows a placeholder interstitial, a
// dialog that says it is an ad, with a close button.
package ads;

import android.app.Activity;
import android.app.AlertDialog;

public class InterstitialAd {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Advertisement")
                .setMessage("An ad would show here.")
                .setPositiveButton("Close", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
