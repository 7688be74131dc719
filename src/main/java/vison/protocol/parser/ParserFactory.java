/*
 * Maps a protocol type to a new parser. Each instance keeps its own state, so every byte stream
 * needs its own parser.
 */
package vison.protocol.parser;

import protocol.ProtocolType;

public class ParserFactory {
    public static Parser create(ProtocolType type){
        switch (type){
            case VISON:
                return new VisonParser();
            case LI_HUANG:
                return new LiHuangParser();
            case LAN_GUANG:
                return new LanGuangParser();
            case FEI_SHA:
                return new FeiShaParser();
            case BI_TE:
                return new BiTeParser();
        }
        // Types not listed give null, and a null type throws NullPointerException at the switch.
        return null;
    }
}
