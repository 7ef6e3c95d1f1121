/*
 * Encodes and decodes a few protobuf messages by hand with CodedOutputStream and CodedInputStream
 * rather than generated classes. Each outgoing message extends Message, whose toByteArray runs the
 * subclass's writeTo into an in-memory buffer. Nested messages are encoded first and then embedded
 * as length-delimited byte fields. Each builder fills one message instance and returns it from
 * build. Only ReceivedDataMessage decodes; it keeps field 2 and skips everything else.
 */
package com.privevia.btlib;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * 微信硬件(AirSync)蓝牙协议的protobuf消息，按WxProtocol的用法编码/解码，字段号同公开的协议定义：
 * HandshakeResponse = AuthResponse(1 状态, 2 数据)，InitResponse(1 状态, 2 idHigh, 3 idLow, 4 challenge)，
 * SendDataRequest = 下发数据 RecvDataPush(1 基础请求, 2 数据, 3 类型)，
 * ReceivedDataMessage = 设备上行 SendDataRequest(1 基础请求, 2 数据, 3 类型)，ResponseStatus(1 code, 2 message)。
 */
public final class ProtoMessages {

    /**
     * Only the static nested types are used, so no instance is ever created.
     */
    private ProtoMessages() {
    }

    /**
     * 数据类型
     */
    public enum DataType {
        MANUFACTURER_SERVER(0), WRIST_BAND(1), HTML_CHAT_VIEW(10001);

        private final int number;

        DataType(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }

        /**
         * Scans the three constants in order. Any other number, for example 2, returns null, so
         * callers must handle an unknown type.
         */
        public static DataType forNumber(int value) {
            for (DataType type : values()) {
                if (type.number == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private abstract static class Message {
        abstract void writeTo(CodedOutputStream out) throws IOException;

        /**
         * flush is needed because CodedOutputStream buffers before it passes bytes to bos. An
         * IOException is not expected when writing to memory, so it is rethrown unchecked.
         */
        public byte[] toByteArray() {
            try {
                java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bos);
                writeTo(out);
                out.flush();
                return bos.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class BaseRequest extends Message {
        /**
         * One shared empty instance. Its writeTo emits nothing, so its toByteArray is zero bytes,
         * and SendDataRequest field 1 goes out as a tag plus length 0.
         */
        private static final BaseRequest DEFAULT = new BaseRequest();

        public static BaseRequest getDefaultInstance() {
            return DEFAULT;
        }

        @Override
        void writeTo(CodedOutputStream out) {
        }
    }

    public static final class ResponseStatus extends Message {
        private int code;
        private String message = "";

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // Both fields are written even when code is 0 and message is empty, because
            // CodedOutputStream writes on every call. A negative code takes ten varint bytes as
            // int32.
            out.writeInt32(1, code);
            out.writeString(2, message);
        }

        public static final class Builder {
            private final ResponseStatus msg = new ResponseStatus();

            public Builder setCode(int code) {
                msg.code = code;
                return this;
            }

            public Builder setMessage(String message) {
                msg.message = message;
                return this;
            }

            /**
             * Returns the builder's own instance, so setters called after build still change the
             * message that was already returned.
             */
            public ResponseStatus build() {
                return msg;
            }
        }
    }

    public static final class HandshakeResponse extends Message {
        private ResponseStatus status = new ResponseStatus();
        private ByteString data = ByteString.EMPTY;

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // The status is encoded as its own message first and embedded as length-delimited
            // field 1.
            out.writeByteArray(1, status.toByteArray());
            out.writeBytes(2, data);
        }

        public static final class Builder {
            private final HandshakeResponse msg = new HandshakeResponse();

            public Builder setStatus(ResponseStatus.Builder status) {
                msg.status = status.build();
                return this;
            }

            public Builder setData(ByteString data) {
                msg.data = data;
                return this;
            }

            public HandshakeResponse build() {
                return msg;
            }
        }
    }

    public static final class InitResponse extends Message {
        private ResponseStatus status = new ResponseStatus();
        private int idHigh;
        private int idLow;
        private int challenge;

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            out.writeByteArray(1, status.toByteArray());
            // The three ints are written as uint32 varints, so a negative value such as -1 is sent
            // as 4294967295 and takes five bytes.
            out.writeUInt32(2, idHigh);
            out.writeUInt32(3, idLow);
            out.writeUInt32(4, challenge);
        }

        public static final class Builder {
            private final InitResponse msg = new InitResponse();

            public Builder setStatus(ResponseStatus.Builder status) {
                msg.status = status.build();
                return this;
            }

            public Builder setIdHigh(int value) {
                msg.idHigh = value;
                return this;
            }

            public Builder setIdLow(int value) {
                msg.idLow = value;
                return this;
            }

            public Builder setChallenge(int value) {
                msg.challenge = value;
                return this;
            }

            public InitResponse build() {
                return msg;
            }
        }
    }

    public static final class SendDataRequest extends Message {
        private BaseRequest baseRequest = BaseRequest.getDefaultInstance();
        private ByteString data = ByteString.EMPTY;
        private DataType type = DataType.MANUFACTURER_SERVER;

        public static Builder newBuilder() {
            return new Builder();
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            out.writeByteArray(1, baseRequest.toByteArray());
            out.writeBytes(2, data);
            // The enum is written by its number, so HTML_CHAT_VIEW goes out as the varint 10001.
            out.writeEnum(3, type.getNumber());
        }

        public static final class Builder {
            private final SendDataRequest msg = new SendDataRequest();

            public Builder setBaseRequest(BaseRequest value) {
                msg.baseRequest = value;
                return this;
            }

            public Builder setData(ByteString value) {
                msg.data = value;
                return this;
            }

            public Builder setType(DataType value) {
                msg.type = value;
                return this;
            }

            public SendDataRequest build() {
                return msg;
            }
        }
    }

    public static final class ReceivedDataMessage {
        private ByteString data = ByteString.EMPTY;

        public ByteString getData() {
            return data;
        }

        /**
         * 只取数据字段(2)，其余字段跳过
         */
        public static ReceivedDataMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            ReceivedDataMessage msg = new ReceivedDataMessage();
            CodedInputStream in = CodedInputStream.newInstance(bytes);
            try {
                int tag;
                while ((tag = in.readTag()) != 0) {
                    // Tag 18 is field 2 with wire type 2 (length-delimited). If field 2 appears
                    // more than once, the last value wins.
                    if (tag == ((2 << 3) | 2)) {
                        msg.data = in.readBytes();
                    } else if (!in.skipField(tag)) {
                        break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Other IO errors are wrapped, so callers only ever see
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e);
            }
            return msg;
        }
    }
}
