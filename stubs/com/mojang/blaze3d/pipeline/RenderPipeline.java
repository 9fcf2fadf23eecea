// Stand-in for Blaze3D: a named render pipeline; nothing is really rendered.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {}
