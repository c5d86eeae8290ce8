package quality.autoear.pickup.call.apps.labs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import quality.autoear.pickup.call.apps.labs.utils.AppInfo;

/**
 * Yes on the home screen's Play Store prompt: opens the tapped app's store page.
 */
class PlayStoreOpenListener implements DialogInterface.OnClickListener {
    final PlayStoreItemClickListener owner;
    final int position;

    PlayStoreOpenListener(PlayStoreItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package comes from owner.items at the clicked position, read when Yes is tapped.
        openStorePage(owner.activity, ((AppInfo) owner.items.get(position)).getPkgName());
    }

    /** The market page of the package, or its web page when no store app answers. */
    static void openStorePage(Context context, String packageName) {
        // The store app's market: link is tried first. With no app to handle it, startActivity
        // throws ActivityNotFoundException and the web page opens instead.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
