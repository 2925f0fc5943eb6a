package com.dc.frame.service;

/**
 * The result of a service called with a Map (ExtendService.execute(Map)); ServiceResult is the
 * result of a service called with CompositeData.
 */
public interface Result {
}
