/*
 * Contract for building a ComponentLoader from a set of properties.
 */
package com.dc.eai.load;

import java.util.Properties;

public interface ComponentLoaderFactory {

	ComponentLoader createComponentLoader(Properties attrs);

}
