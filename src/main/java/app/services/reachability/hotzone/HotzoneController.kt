package app.services.reachability.hotzone

/**
 * The hotzone (a place whose sponsor opens content) the device is in, if any.
 */
class HotzoneController
