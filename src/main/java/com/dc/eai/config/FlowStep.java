/*
 * Empty abstract base for flow steps such as BranchStep.
 */
package com.dc.eai.config;

abstract public class FlowStep {
}
