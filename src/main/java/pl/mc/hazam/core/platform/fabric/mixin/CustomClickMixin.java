package pl.mc.hazam.core.platform.fabric.mixin;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc.hazam.core.platform.fabric.LibraryMenuClicks;

/// Hands custom click payloads to the library menu.
@Mixin(ServerGamePacketListenerImpl.class)
abstract class CustomClickMixin {

  @Shadow
  public ServerPlayer player;

  // At RETURN: the network thread's call leaves by a throw that reschedules the packet, so this
  // runs once, on the server thread.
  @Inject(method = "handleCustomClickAction", at = @At("RETURN"))
  private void hazam$handleLibraryClick(
    final ServerboundCustomClickActionPacket packet,
    final CallbackInfo info
  ) {
    LibraryMenuClicks.handle(player, packet);
  }
}
