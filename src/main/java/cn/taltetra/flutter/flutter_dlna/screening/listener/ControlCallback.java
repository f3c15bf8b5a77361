/*
 * Receives each DlnaPlayer action's outcome, on the worker thread, or on the caller's thread when
 * no device is set.
 */
package cn.taltetra.flutter.flutter_dlna.screening.listener;

import androidx.annotation.Nullable;

import org.jupnp.model.action.ActionInvocation;

/** The outcome of a player action. */
public interface ControlCallback {
    void onSuccess(@Nullable ActionInvocation event);
    void onFail(@Nullable ActionInvocation event, int errorCode, @Nullable String message);
}
