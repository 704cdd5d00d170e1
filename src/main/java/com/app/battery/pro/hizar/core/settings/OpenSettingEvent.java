/*
 * Declares nothing, so an instance carries only its own type.
 */
package com.app.battery.pro.hizar.core.settings;

public final class OpenSettingEvent {
}
