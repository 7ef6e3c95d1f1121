/*
 * Expression tree element whose interprect returns the integer its subtree evaluates to.
 */
package com.ralvano.app.node;

public interface Node {
    int interprect();
}
