package quality.autoear.pickup.call.apps.labs;

import android.content.DialogInterface;

import quality.autoear.pickup.call.apps.labs.utils.AppInfo;

/**
 * Yes on the exit screen's Play Store prompt: opens the tapped app's store page.
 */
class ExitPlayStoreOpenListener implements DialogInterface.OnClickListener {
    final ExitPlayStoreItemClickListener owner;
    final int position;

    ExitPlayStoreOpenListener(ExitPlayStoreItemClickListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // position indexes owner.items at click time, so the list must not change while the prompt
        // is open, and that item must be an AppInfo.
        PlayStoreOpenListener.openStorePage(owner.activity, ((AppInfo) owner.items.get(position)).getPkgName());
    }
}
