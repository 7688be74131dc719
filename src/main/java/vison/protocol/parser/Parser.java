/*
 * Base for byte-at-a-time decoders; message holds the Frame being built.
 */
package vison.protocol.parser;

import vison.protocol.frame.Frame;

/**
 * 报文解析
 */
public abstract class Parser {
    public Frame message;

    /**
     * 字节报文解析，解析出有效报文
     */
    public abstract Frame parse(byte b);
}
