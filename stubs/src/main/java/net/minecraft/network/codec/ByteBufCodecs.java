// Stand-in of Minecraft 1.21.1's ByteBufCodecs (the host can't be had here): booleans, variable-length ints and
// longs, UTF-8 strings and lists, in the game's wire layout.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;

public class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Boolean> BOOL = new StreamCodec<>() {
        @Override
        public Boolean decode(ByteBuf buf) {
            return buf.readBoolean();
        }

        @Override
        public void encode(ByteBuf buf, Boolean value) {
            buf.writeBoolean(value);
        }
    };

    public static final StreamCodec<ByteBuf, Long> VAR_LONG = new StreamCodec<>() {
        @Override
        public Long decode(ByteBuf buf) {
            long value = 0;
            for (int shift = 0; ; shift += 7) {
                byte b = buf.readByte();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return value;
                if (shift > 63) throw new IllegalStateException("VarLong too big");
            }
        }

        @Override
        public void encode(ByteBuf buf, Long value) {
            long rest = value;
            while ((rest & ~0x7FL) != 0) {
                buf.writeByte((int) (rest & 0x7F) | 0x80);
                rest >>>= 7;
            }
            buf.writeByte((int) rest);
        }
    };

    /**
     * Values of up to ten bytes decode here through VAR_LONG and keep the low 32 bits, while the
     * game's VarInt reader throws once a value runs past five bytes.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buf) {
            return VAR_LONG.decode(buf).intValue();
        }

        @Override
        public void encode(ByteBuf buf, Integer value) {
            VAR_LONG.encode(buf, value & 0xFFFFFFFFL);
        }
    };

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            // No length limit is checked here, while the game's UTF-8 string codec rejects strings
            // longer than its maximum, 32767 characters by default.
            int length = VAR_INT.decode(buf);
            return buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buf) {
                int size = VAR_INT.decode(buf);
                List<V> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(codec.decode(buf));
                return list;
            }

            @Override
            public void encode(B buf, List<V> list) {
                VAR_INT.encode(buf, list.size());
                for (V value : list) codec.encode(buf, value);
            }
        };
    }
}
