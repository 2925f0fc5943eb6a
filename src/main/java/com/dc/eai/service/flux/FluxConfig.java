/*
 * Declares an empty class with no fields or methods.
 */
package com.dc.eai.service.flux;

public class FluxConfig {

}
