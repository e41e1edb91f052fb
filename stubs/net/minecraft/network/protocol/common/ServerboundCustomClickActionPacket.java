// Stand-in for Minecraft's packet of a custom click payload sent by a client.
package net.minecraft.network.protocol.common;

import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.resources.*;

public record ServerboundCustomClickActionPacket(Identifier id, Optional<Tag> payload) {
}
