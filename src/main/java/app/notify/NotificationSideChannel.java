/*
 * Binder interface marker whose descriptor is built by a character replacement on a literal when
 * the class loads.
 */
package app.notify;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    String descriptor = "android$support$v4$app$INotificationSideChannel".replace((char) 36, (char) 46);
}
