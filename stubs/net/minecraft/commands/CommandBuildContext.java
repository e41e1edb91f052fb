// Stand-in for Minecraft's CommandBuildContext; the mod reads nothing from it.
package net.minecraft.commands;

public interface CommandBuildContext {
}
