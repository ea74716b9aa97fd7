// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

/** The stand-in reports nothing in it. */
public class ActivateResponse {
}
