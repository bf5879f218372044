/*
 * Shows a short toast at the bottom of the screen using a custom layout whose text view holds the
 * message. The resource-id overload looks up the string and passes it to the text overload.
 */
package aldator.music.player.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import music.free.tubeplayer.R;

public class Notice {
    public static void show(Context context, String message) {

        // Both the view and the toast use the application context, so the toast does not depend on
        // the calling screen's context.
        View v = View.inflate(context.getApplicationContext(), R.layout.layout_toast, null);
        TextView textView = (TextView) v.findViewById(R.id.text);

        textView.setText(message);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    public static void show(Context context, int messageId) {

        show(context, context.getString(messageId));
    }
}
