package brimeren;

import android.content.Context;

import org.ellalor.credit.core.CreditService;

/**
 * Starts the credit centre with the app: its service syncs the points, tasks and goods.
 */
final class CreditComponent {

    private CreditComponent() {
    }

    static void init(Context context) {
        CreditService.startDataSync(context);
    }
}
