package com.reader.client.android.core.hotzone.model;

/**
 * Tells that the hotzone status has been heard (HotzoneController.events): the status itself is
 * the controller's lastHotzoneStatus.
 */
public final class HotzoneEvent {
}
