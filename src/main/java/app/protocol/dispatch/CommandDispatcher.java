/*
 * Picks the handler for an incoming frame from the protocol ProtocolManager currently holds, so
 * detectProtocol must have run first. While the protocol is still NONE, every frame is dropped.
 */
package app.protocol.dispatch;

import app.callback.DataCallback;
import protocol.ProtocolManager;
import vison.protocol.frame.Frame;

public class CommandDispatcher {
    private static CommandDispatcher instance;

    /**
     * Creates the single shared instance on the first call and returns it afterwards.
     */
    public static CommandDispatcher getInstance() {
        if (instance == null) {
            instance = new CommandDispatcher();
        }

        return instance;
    }

    /**
     * Each handler has its own table, so the same frame.length value means different things under
     * different protocols.
     */
    public void dispatch(DataCallback dataCallback, Frame frame){
        if(ProtocolManager.getInstance().isVison()){
            ParamCommandHandler.handleParamCommand(dataCallback,frame);
        }else if(ProtocolManager.getInstance().isLiHuang()){
            StatusCommandHandler.handleStatusCommand(dataCallback,frame);
        }else if(ProtocolManager.getInstance().isLanGuang()){
            SettingsCommandHandler.handleSettingsCommand(dataCallback,frame);
        }else if(ProtocolManager.getInstance().isFeiSha()){
            NavCommandSender.handleNavResponse(dataCallback,frame);
        }else if(ProtocolManager.getInstance().isBite()){
            CameraCommandHandler.handleCameraCommand(dataCallback,frame);
        }
    }
}
