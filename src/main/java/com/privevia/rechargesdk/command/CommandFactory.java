/*
 * Supplies the box command protocol; every call returns a new OldProtocolCommand instance.
 */
package com.privevia.rechargesdk.command;

/**
 * 盒子指令协议的创建
 */
public class CommandFactory {

    public static CommandProtocol createCommand() {
        return new OldProtocolCommand();
    }
}
