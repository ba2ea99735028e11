package com.telrorix.video.beacon.entity;

/**
 * The item a storage write or removal emits once it is done; it carries nothing.
 */
public class VOID {
}
