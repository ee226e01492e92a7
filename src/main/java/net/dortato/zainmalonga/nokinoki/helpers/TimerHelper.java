/*
 * Declares an empty helper class with no fields or methods.
 */
package net.dortato.zainmalonga.nokinoki.helpers;

public class TimerHelper {

}
