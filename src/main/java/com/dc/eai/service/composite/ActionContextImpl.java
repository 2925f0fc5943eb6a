/*
 * Concrete context type that CompositeService creates and ServiceAction casts to.
 */
package com.dc.eai.service.composite;

import com.dc.eai.flow.ActionContext;

class ActionContextImpl extends ActionContext {
}
