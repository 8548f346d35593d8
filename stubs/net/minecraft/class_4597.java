// Stand-in for Minecraft 1.21.1 (intermediary class_4597 = VertexConsumerProvider / MultiBufferSource): only what DJobs calls.
package net.minecraft;

// VertexConsumerProvider (Mojang: MultiBufferSource)
public interface class_4597 {
    // VertexConsumerProvider$Immediate (Mojang: MultiBufferSource$BufferSource): text drawn into it lands in its frame.
    class class_4598 implements class_4597 {
        public final class_332 frame;

        public class_4598(class_332 frame) {
            this.frame = frame;
        }
    }
}
