// Working replacement for AndEngine's multiplayer extension, written from this project's calls: messages framed as a short flag and a body over socket or Bluetooth streams.
package org.anddev.andengine.extension.multiplayer.protocol.adt.message.server;

import org.anddev.andengine.extension.multiplayer.protocol.adt.message.IMessage;

public interface IServerMessage extends IMessage {
}
