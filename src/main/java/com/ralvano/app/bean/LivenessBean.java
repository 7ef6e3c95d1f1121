package com.ralvano.app.bean;

/**
 * Reply of the identity submission: error "0" verified, "888" sent to manual review.
 */
public class LivenessBean extends BaseModule {
}
