package net.minecraft.world.entity.player;

/** Stand-in for Minecraft's Player, the type PlayerLoggedInEvent hands out. */
public abstract class Player {}
