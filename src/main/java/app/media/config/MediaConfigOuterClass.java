package app.media.config;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;
import com.weltetia.session.feed.CommonOuterClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class MediaConfigOuterClass {
    private static Descriptors.FileDescriptor fileDescriptor;
    private static final Descriptors.Descriptor mediaConfigDescriptor;
    private static final GeneratedMessage.FieldAccessorTable mediaConfigFieldAccessorTable;
    private static final Descriptors.Descriptor cameraConfigDescriptor;
    private static final GeneratedMessage.FieldAccessorTable cameraConfigFieldAccessorTable;
    private static final Descriptors.Descriptor imageConfigDescriptor;
    private static final GeneratedMessage.FieldAccessorTable imageConfigFieldAccessorTable;
    private static final Descriptors.Descriptor videoConfigDescriptor;
    private static final GeneratedMessage.FieldAccessorTable videoConfigFieldAccessorTable;
    private static final Descriptors.Descriptor videoTranscodeConfigDescriptor;
    private static final GeneratedMessage.FieldAccessorTable videoTranscodeConfigFieldAccessorTable;

    private MediaConfigOuterClass() {
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", MediaConfigOuterClass.class.getName());

        String[] descriptorData = {"\n\u0013config/config.proto\u0012\u001bcom.jingdong.session.config\u001a\fcommon.proto\"\u0088\u0004\n\u000bMediaConfig\u0012?\n\fcameraConfig\u0018\u0001 \u0001(\u000b2).com.jingdong.session.config.CameraConfig\u0012D\n\u0012captureImageConfig\u0018\u0002 \u0001(\u000b2(.com.jingdong.session.config.ImageConfig\u0012D\n\u0012captureVideoConfig\u0018\u0003 \u0001(\u000b2(.com.jingdong.session.config.VideoConfig\u0012G\n\u0015editExportImageConfig\u0018\u0004 \u0001(\u000b2(.com.jingdong.session.config.ImageConfig\u0012G\n\u0015editExportVideoConfig\u0018\u0005 \u0001(\u000b2(.com.jingdong.session.config.VideoConfig\u0012I\n\u0017directExportImageConfig\u0018\u0006 \u0001(\u000b2(.com.jingdong.session.config.ImageConfig\u0012O\n\u0014videoTranscodeConfig\u0018\u0007 \u0001(\u000b21.com.jingdong.session.config.VideoTranscodeConfig\"5\n\fCameraConfig\u0012\u0012\n\nresolution\u0018\u0001 \u0001(\u0005\u0012\u0011\n\tframerate\u0018\u0002 \u0001(\u0005\"T\n\u000bImageConfig\u0012\u0012\n\nresolution\u0018\u0001 \u0001(\u0005\u0012\u000e\n\u0006format\u0018\u0002 \u0001(\t\u0012\u000f\n\u0007quality\u0018\u0003 \u0001(\u0005\u0012\u0010\n\bfileSize\u0018\u0004 \u0001(\u0005\"e\n\u000bVideoConfig\u0012\u0012\n\nresolution\u0018\u0001 \u0001(\u0005\u0012\u0011\n\tframerate\u0018\u0002 \u0001(\u0005\u0012\u000f\n\u0007bitrate\u0018\u0003 \u0001(\u0005\u0012\u000e\n\u0006format\u0018\u0004 \u0001(\t\u0012\u000e\n\u0006encode\u0018\u0005 \u0001(\t\"o\n\u0014VideoTranscodeConfig\u0012\u0012\n\nresolution\u0018\u0001 \u0001(\u0005\u0012\u0011\n\tframerate\u0018\u0002 \u0001(\u0005\u0012\u0010\n\bfileSize\u0018\u0003 \u0001(\u0005\u0012\u000e\n\u0006format\u0018\u0004 \u0001(\t\u0012\u000e\n\u0006encode\u0018\u0005 \u0001(\tB\u0007\u00A2\u0002\u0004JDMMb\u0006proto3"};

        fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonOuterClass.getDescriptor()});

        mediaConfigDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(0);
        mediaConfigFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(mediaConfigDescriptor, new String[]{"CameraConfig", "CaptureImageConfig", "CaptureVideoConfig", "EditExportImageConfig", "EditExportVideoConfig", "DirectExportImageConfig", "VideoTranscodeConfig"});

        cameraConfigDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(1);
        cameraConfigFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(cameraConfigDescriptor, new String[]{"Resolution", "Framerate"});

        imageConfigDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(2);
        imageConfigFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(imageConfigDescriptor, new String[]{"Resolution", "Format", "Quality", "FileSize"});

        videoConfigDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(3);
        videoConfigFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(videoConfigDescriptor, new String[]{"Resolution", "Framerate", "Bitrate", "Format", "Encode"});

        videoTranscodeConfigDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(4);
        videoTranscodeConfigFieldAccessorTable = new GeneratedMessage.FieldAccessorTable(videoTranscodeConfigDescriptor, new String[]{"Resolution", "Framerate", "FileSize", "Format", "Encode"});

        fileDescriptor.resolveAllFeaturesImmutable();
        CommonOuterClass.getDescriptor();
    }

    public static Descriptors.Descriptor getMediaConfigDescriptor() {
        return mediaConfigDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getMediaConfigFieldAccessorTable() {
        return mediaConfigFieldAccessorTable;
    }

    public static Descriptors.Descriptor getCameraConfigDescriptor() {
        return cameraConfigDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getCameraConfigFieldAccessorTable() {
        return cameraConfigFieldAccessorTable;
    }

    public static Descriptors.Descriptor getImageConfigDescriptor() {
        return imageConfigDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getImageConfigFieldAccessorTable() {
        return imageConfigFieldAccessorTable;
    }

    public static Descriptors.Descriptor getVideoConfigDescriptor() {
        return videoConfigDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getVideoConfigFieldAccessorTable() {
        return videoConfigFieldAccessorTable;
    }

    public static Descriptors.Descriptor getVideoTranscodeConfigDescriptor() {
        return videoTranscodeConfigDescriptor;
    }

    public static GeneratedMessage.FieldAccessorTable getVideoTranscodeConfigFieldAccessorTable() {
        return videoTranscodeConfigFieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class VideoTranscodeConfig
            extends GeneratedMessage
            implements VideoTranscodeConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RESOLUTION_FIELD_NUMBER = 1;
        private int resolution;
        public static final int FRAMERATE_FIELD_NUMBER = 2;
        private int framerate;
        public static final int FILE_SIZE_FIELD_NUMBER = 3;
        private int fileSize;
        public static final int FORMAT_FIELD_NUMBER = 4;
        private volatile Object format;
        public static final int ENCODE_FIELD_NUMBER = 5;
        private volatile Object encode;
        private byte initializedState;
        private static final VideoTranscodeConfig DEFAULT_INSTANCE;
        private static final Parser<VideoTranscodeConfig> PARSER;


        private VideoTranscodeConfig(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder)builder);
            this.resolution = 0;
            this.framerate = 0;
            this.fileSize = 0;
            this.format = "";
            this.encode = "";
            this.initializedState = -1;
        }


        private VideoTranscodeConfig() {
            this.resolution = 0;
            this.framerate = 0;
            this.fileSize = 0;
            this.format = "";
            this.encode = "";
            this.initializedState = -1;
            this.format = "";
            this.encode = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaConfigOuterClass.getVideoTranscodeConfigDescriptor();
        }


        public static final class VideoTranscodeConfigBuilder
                extends GeneratedMessage.Builder<VideoTranscodeConfigBuilder>
                implements VideoTranscodeConfigOrBuilder {
            private int bitField0;
            private int resolution;
            private int framerate;
            private int fileSize;
            private Object format;
            private Object encode;
            public static final Descriptors.Descriptor getDescriptor() {
                return MediaConfigOuterClass.getVideoTranscodeConfigDescriptor();
            }


            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaConfigOuterClass.getVideoTranscodeConfigFieldAccessorTable().ensureFieldAccessorsInitialized(VideoTranscodeConfig.class, VideoTranscodeConfigBuilder.class);
            }


            private VideoTranscodeConfigBuilder() {
                this.format = "";
                this.encode = "";
            }


            private VideoTranscodeConfigBuilder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.format = "";
                this.encode = "";
            }


            public VideoTranscodeConfigBuilder clear() {
                super.clear();
                this.bitField0 = 0;
                this.resolution = 0;
                this.framerate = 0;
                this.fileSize = 0;
                this.format = "";
                this.encode = "";
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MediaConfigOuterClass.getVideoTranscodeConfigDescriptor();
            }


            public VideoTranscodeConfig getDefaultInstanceForType() {
                return VideoTranscodeConfig.getDefaultInstance();
            }


            public VideoTranscodeConfig build() {
                VideoTranscodeConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }


            public VideoTranscodeConfig buildPartial() {
                VideoTranscodeConfig result = new VideoTranscodeConfig(this);
                if (this.bitField0 != 0) {
                    copyFieldsTo(result);
                }

                onBuilt();
                return result;
            }

            private void copyFieldsTo(VideoTranscodeConfig result) {
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.resolution = this.resolution;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.framerate = this.framerate;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.fileSize = this.fileSize;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.format = this.format;
                }
                if ((from_bitField0_ & 0x10) != 0) {
                    result.encode = this.encode;
                }
            }


            public VideoTranscodeConfigBuilder mergeFrom(Message other) {
                if (other instanceof VideoTranscodeConfig) {
                    return mergeFromTranscodeConfig((VideoTranscodeConfig)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public VideoTranscodeConfigBuilder mergeFromTranscodeConfig(VideoTranscodeConfig other) {
                if (other == VideoTranscodeConfig.getDefaultInstance()) return this;
                if (other.getResolution() != 0) {
                    setResolution(other.getResolution());
                }
                if (other.getFramerate() != 0) {
                    setFramerate(other.getFramerate());
                }
                if (other.getFileSize() != 0) {
                    setFileSize(other.getFileSize());
                }
                if (!other.getFormat().isEmpty()) {
                    this.format = other.format;
                    this.bitField0 |= 0x8;
                    onChanged();
                }
                if (!other.getEncode().isEmpty()) {
                    this.encode = other.encode;
                    this.bitField0 |= 0x10;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public VideoTranscodeConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.resolution = input.readInt32();
                                this.bitField0 |= 0x1;
                                break;
                            case 16:
                                this.framerate = input.readInt32();
                                this.bitField0 |= 0x2;
                                break;
                            case 24:
                                this.fileSize = input.readInt32();
                                this.bitField0 |= 0x4;
                                break;
                            case 34:
                                this.format = input.readStringRequireUtf8();
                                this.bitField0 |= 0x8;
                                break;
                            case 42:
                                this.encode = input.readStringRequireUtf8();
                                this.bitField0 |= 0x10;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
            }


            public int getResolution() {
                return this.resolution;
            }


            public VideoTranscodeConfigBuilder setResolution(int value) {
                this.resolution = value;
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder clearResolution() {
                this.bitField0 &= 0xFFFFFFFE;
                this.resolution = 0;
                onChanged();
                return this;
            }


            public int getFramerate() {
                return this.framerate;
            }


            public VideoTranscodeConfigBuilder setFramerate(int value) {
                this.framerate = value;
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder clearFramerate() {
                this.bitField0 &= 0xFFFFFFFD;
                this.framerate = 0;
                onChanged();
                return this;
            }


            public int getFileSize() {
                return this.fileSize;
            }


            public VideoTranscodeConfigBuilder setFileSize(int value) {
                this.fileSize = value;
                this.bitField0 |= 0x4;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder clearFileSize() {
                this.bitField0 &= 0xFFFFFFFB;
                this.fileSize = 0;
                onChanged();
                return this;
            }


            public String getFormat() {
                Object ref = this.format;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.format = s;
                    return s;
                }
                return (String)ref;
            }


            public ByteString getFormatBytes() {
                Object ref = this.format;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.format = b;
                    return b;
                }
                return (ByteString)ref;
            }


            public VideoTranscodeConfigBuilder setFormat(String value) {
                Objects.requireNonNull(value);
                this.format = value;
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder setFormatBytes(ByteString value) {
                return setFormat(value);
            }


            public VideoTranscodeConfigBuilder setFormat(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.format = value;
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder clearFormat() {
                this.format = VideoTranscodeConfig.getDefaultInstance().getFormat();
                this.bitField0 &= 0xFFFFFFF7;
                onChanged();
                return this;
            }


            public String getEncode() {
                Object ref = this.encode;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.encode = s;
                    return s;
                }
                return (String)ref;
            }


            public ByteString getEncodeBytes() {
                Object ref = this.encode;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.encode = b;
                    return b;
                }
                return (ByteString)ref;
            }


            public VideoTranscodeConfigBuilder setEncode(String value) {
                Objects.requireNonNull(value);
                this.encode = value;
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder setEncodeBytes(ByteString value) {
                return setEncode(value);
            }


            public VideoTranscodeConfigBuilder setEncode(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.encode = value;
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public VideoTranscodeConfigBuilder clearEncode() {
                this.encode = VideoTranscodeConfig.getDefaultInstance().getEncode();
                this.bitField0 &= 0xFFFFFFEF;
                onChanged();
                return this;
            }
        }


        public static VideoTranscodeConfigBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static VideoTranscodeConfigBuilder newBuilder(VideoTranscodeConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromTranscodeConfig(prototype);
        }


        public VideoTranscodeConfigBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new VideoTranscodeConfigBuilder() : (new VideoTranscodeConfigBuilder()).mergeFromTranscodeConfig(this);
        }


        public VideoTranscodeConfigBuilder newBuilderForType() {
            return newBuilder();
        }


        public VideoTranscodeConfigBuilder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new VideoTranscodeConfigBuilder(parent);
        }

        public static VideoTranscodeConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<VideoTranscodeConfig> parser() {
            return PARSER;
        }


        public Parser<VideoTranscodeConfig> getParserForType() {
            return PARSER;
        }


        public VideoTranscodeConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaConfigOuterClass.getVideoTranscodeConfigFieldAccessorTable().ensureFieldAccessorsInitialized(VideoTranscodeConfig.class, VideoTranscodeConfigBuilder.class);
        }

        public int getResolution() {
            return this.resolution;
        }

        public int getFramerate() {
            return this.framerate;
        }

        public int getFileSize() {
            return this.fileSize;
        }

        public String getFormat() {
            Object ref = this.format;
            if (ref instanceof String) {
                return (String)ref;
            }

            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.format = s;
            return s;
        }


        public ByteString getFormatBytes() {
            Object ref = this.format;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.format = b;
                return b;
            }
            return (ByteString)ref;
        }

        public String getEncode() {
            Object ref = this.encode;
            if (ref instanceof String) {
                return (String)ref;
            }

            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.encode = s;
            return s;
        }


        public ByteString getEncodeBytes() {
            Object ref = this.encode;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.encode = b;
                return b;
            }
            return (ByteString)ref;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.initializedState;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.initializedState = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.resolution != 0) {
                output.writeInt32(1, this.resolution);
            }
            if (this.framerate != 0) {
                output.writeInt32(2, this.framerate);
            }
            if (this.fileSize != 0) {
                output.writeInt32(3, this.fileSize);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                GeneratedMessage.writeString(output, 4, this.format);
            }
            if (!GeneratedMessage.isStringEmpty(this.encode)) {
                GeneratedMessage.writeString(output, 5, this.encode);
            }
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (this.resolution != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.resolution);
            }
            if (this.framerate != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.framerate);
            }
            if (this.fileSize != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.fileSize);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                size += GeneratedMessage.computeStringSize(4, this.format);
            }
            if (!GeneratedMessage.isStringEmpty(this.encode)) {
                size += GeneratedMessage.computeStringSize(5, this.encode);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof VideoTranscodeConfig)) {
                return super.equals(obj);
            }
            VideoTranscodeConfig other = (VideoTranscodeConfig)obj;

            if (getResolution() != other.getResolution()) return false;
            if (getFramerate() != other.getFramerate()) return false;
            if (getFileSize() != other.getFileSize()) return false;
            if (!getFormat().equals(other.getFormat())) return false;
            if (!getEncode().equals(other.getEncode())) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }


        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getResolution();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFramerate();
            hash = 37 * hash + 3;
            hash = 53 * hash + getFileSize();
            hash = 37 * hash + 4;
            hash = 53 * hash + getFormat().hashCode();
            hash = 37 * hash + 5;
            hash = 53 * hash + getEncode().hashCode();
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static VideoTranscodeConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoTranscodeConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VideoTranscodeConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoTranscodeConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoTranscodeConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VideoTranscodeConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoTranscodeConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoTranscodeConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoTranscodeConfig parseFrom(InputStream input) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static VideoTranscodeConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static VideoTranscodeConfig parseDelimitedFrom(InputStream input) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static VideoTranscodeConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static VideoTranscodeConfig parseFrom(CodedInputStream input) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static VideoTranscodeConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoTranscodeConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }


        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", VideoTranscodeConfig.class.getName());


            DEFAULT_INSTANCE = new VideoTranscodeConfig();


            PARSER = new AbstractParser<VideoTranscodeConfig>() {
                public MediaConfigOuterClass.VideoTranscodeConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder builder = MediaConfigOuterClass.VideoTranscodeConfig.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());

                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());

                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e))
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
        }
    }


    public static interface VideoTranscodeConfigOrBuilder
            extends MessageOrBuilder {
        int getResolution();

        int getFramerate();

        int getFileSize();

        String getFormat();

        ByteString getFormatBytes();

        String getEncode();

        ByteString getEncodeBytes();
    }

    public static final class VideoConfig
            extends GeneratedMessage
            implements VideoConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RESOLUTION_FIELD_NUMBER = 1;
        private int resolution;
        public static final int FRAMERATE_FIELD_NUMBER = 2;
        private int framerate;
        public static final int BITRATE_FIELD_NUMBER = 3;
        private int bitrate;
        public static final int FORMAT_FIELD_NUMBER = 4;
        private volatile Object format;
        public static final int ENCODE_FIELD_NUMBER = 5;
        private volatile Object encode;
        private byte initializedState;
        private static final VideoConfig DEFAULT_INSTANCE;
        private static final Parser<VideoConfig> PARSER;


        private VideoConfig(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder)builder);
            this.resolution = 0;
            this.framerate = 0;
            this.bitrate = 0;
            this.format = "";
            this.encode = "";
            this.initializedState = -1;
        }


        private VideoConfig() {
            this.resolution = 0;
            this.framerate = 0;
            this.bitrate = 0;
            this.format = "";
            this.encode = "";
            this.initializedState = -1;
            this.format = "";
            this.encode = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaConfigOuterClass.getVideoConfigDescriptor();
        }


        public static final class VideoConfigBuilder
                extends GeneratedMessage.Builder<VideoConfigBuilder>
                implements VideoConfigOrBuilder {
            private int bitField0;
            private int resolution;
            private int framerate;
            private int bitrate;
            private Object format;
            private Object encode;
            public static final Descriptors.Descriptor getDescriptor() {
                return MediaConfigOuterClass.getVideoConfigDescriptor();
            }


            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaConfigOuterClass.getVideoConfigFieldAccessorTable().ensureFieldAccessorsInitialized(VideoConfig.class, VideoConfigBuilder.class);
            }


            private VideoConfigBuilder() {
                this.format = "";
                this.encode = "";
            }


            private VideoConfigBuilder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.format = "";
                this.encode = "";
            }


            public VideoConfigBuilder clear() {
                super.clear();
                this.bitField0 = 0;
                this.resolution = 0;
                this.framerate = 0;
                this.bitrate = 0;
                this.format = "";
                this.encode = "";
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MediaConfigOuterClass.getVideoConfigDescriptor();
            }


            public VideoConfig getDefaultInstanceForType() {
                return VideoConfig.getDefaultInstance();
            }


            public VideoConfig build() {
                VideoConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }


            public VideoConfig buildPartial() {
                VideoConfig result = new VideoConfig(this);
                if (this.bitField0 != 0) {
                    copyFieldsTo(result);
                }

                onBuilt();
                return result;
            }

            private void copyFieldsTo(VideoConfig result) {
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.resolution = this.resolution;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.framerate = this.framerate;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.bitrate = this.bitrate;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.format = this.format;
                }
                if ((from_bitField0_ & 0x10) != 0) {
                    result.encode = this.encode;
                }
            }


            public VideoConfigBuilder mergeFrom(Message other) {
                if (other instanceof VideoConfig) {
                    return mergeFromVideoConfig((VideoConfig)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public VideoConfigBuilder mergeFromVideoConfig(VideoConfig other) {
                if (other == VideoConfig.getDefaultInstance()) return this;
                if (other.getResolution() != 0) {
                    setResolution(other.getResolution());
                }
                if (other.getFramerate() != 0) {
                    setFramerate(other.getFramerate());
                }
                if (other.getBitrate() != 0) {
                    setBitrate(other.getBitrate());
                }
                if (!other.getFormat().isEmpty()) {
                    this.format = other.format;
                    this.bitField0 |= 0x8;
                    onChanged();
                }
                if (!other.getEncode().isEmpty()) {
                    this.encode = other.encode;
                    this.bitField0 |= 0x10;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public VideoConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.resolution = input.readInt32();
                                this.bitField0 |= 0x1;
                                break;
                            case 16:
                                this.framerate = input.readInt32();
                                this.bitField0 |= 0x2;
                                break;
                            case 24:
                                this.bitrate = input.readInt32();
                                this.bitField0 |= 0x4;
                                break;
                            case 34:
                                this.format = input.readStringRequireUtf8();
                                this.bitField0 |= 0x8;
                                break;
                            case 42:
                                this.encode = input.readStringRequireUtf8();
                                this.bitField0 |= 0x10;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
            }


            public int getResolution() {
                return this.resolution;
            }


            public VideoConfigBuilder setResolution(int value) {
                this.resolution = value;
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public VideoConfigBuilder clearResolution() {
                this.bitField0 &= 0xFFFFFFFE;
                this.resolution = 0;
                onChanged();
                return this;
            }


            public int getFramerate() {
                return this.framerate;
            }


            public VideoConfigBuilder setFramerate(int value) {
                this.framerate = value;
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public VideoConfigBuilder clearFramerate() {
                this.bitField0 &= 0xFFFFFFFD;
                this.framerate = 0;
                onChanged();
                return this;
            }


            public int getBitrate() {
                return this.bitrate;
            }


            public VideoConfigBuilder setBitrate(int value) {
                this.bitrate = value;
                this.bitField0 |= 0x4;
                onChanged();
                return this;
            }


            public VideoConfigBuilder clearBitrate() {
                this.bitField0 &= 0xFFFFFFFB;
                this.bitrate = 0;
                onChanged();
                return this;
            }


            public String getFormat() {
                Object ref = this.format;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.format = s;
                    return s;
                }
                return (String)ref;
            }


            public ByteString getFormatBytes() {
                Object ref = this.format;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.format = b;
                    return b;
                }
                return (ByteString)ref;
            }


            public VideoConfigBuilder setFormat(String value) {
                Objects.requireNonNull(value);
                this.format = value;
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public VideoConfigBuilder setFormatBytes(ByteString value) {
                return setFormat(value);
            }


            public VideoConfigBuilder setFormat(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.format = value;
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public VideoConfigBuilder clearFormat() {
                this.format = VideoConfig.getDefaultInstance().getFormat();
                this.bitField0 &= 0xFFFFFFF7;
                onChanged();
                return this;
            }


            public String getEncode() {
                Object ref = this.encode;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.encode = s;
                    return s;
                }
                return (String)ref;
            }


            public ByteString getEncodeBytes() {
                Object ref = this.encode;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.encode = b;
                    return b;
                }
                return (ByteString)ref;
            }


            public VideoConfigBuilder setEncode(String value) {
                Objects.requireNonNull(value);
                this.encode = value;
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public VideoConfigBuilder setEncodeBytes(ByteString value) {
                return setEncode(value);
            }


            public VideoConfigBuilder setEncode(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.encode = value;
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public VideoConfigBuilder clearEncode() {
                this.encode = VideoConfig.getDefaultInstance().getEncode();
                this.bitField0 &= 0xFFFFFFEF;
                onChanged();
                return this;
            }
        }


        public static VideoConfigBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static VideoConfigBuilder newBuilder(VideoConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromVideoConfig(prototype);
        }


        public VideoConfigBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new VideoConfigBuilder() : (new VideoConfigBuilder()).mergeFromVideoConfig(this);
        }


        public VideoConfigBuilder newBuilderForType() {
            return newBuilder();
        }


        public VideoConfigBuilder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new VideoConfigBuilder(parent);
        }

        public static VideoConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<VideoConfig> parser() {
            return PARSER;
        }


        public Parser<VideoConfig> getParserForType() {
            return PARSER;
        }


        public VideoConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaConfigOuterClass.getVideoConfigFieldAccessorTable().ensureFieldAccessorsInitialized(VideoConfig.class, VideoConfigBuilder.class);
        }

        public int getResolution() {
            return this.resolution;
        }

        public int getFramerate() {
            return this.framerate;
        }

        public int getBitrate() {
            return this.bitrate;
        }

        public String getFormat() {
            Object ref = this.format;
            if (ref instanceof String) {
                return (String)ref;
            }

            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.format = s;
            return s;
        }


        public ByteString getFormatBytes() {
            Object ref = this.format;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.format = b;
                return b;
            }
            return (ByteString)ref;
        }

        public String getEncode() {
            Object ref = this.encode;
            if (ref instanceof String) {
                return (String)ref;
            }

            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.encode = s;
            return s;
        }


        public ByteString getEncodeBytes() {
            Object ref = this.encode;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.encode = b;
                return b;
            }
            return (ByteString)ref;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.initializedState;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.initializedState = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.resolution != 0) {
                output.writeInt32(1, this.resolution);
            }
            if (this.framerate != 0) {
                output.writeInt32(2, this.framerate);
            }
            if (this.bitrate != 0) {
                output.writeInt32(3, this.bitrate);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                GeneratedMessage.writeString(output, 4, this.format);
            }
            if (!GeneratedMessage.isStringEmpty(this.encode)) {
                GeneratedMessage.writeString(output, 5, this.encode);
            }
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (this.resolution != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.resolution);
            }
            if (this.framerate != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.framerate);
            }
            if (this.bitrate != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.bitrate);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                size += GeneratedMessage.computeStringSize(4, this.format);
            }
            if (!GeneratedMessage.isStringEmpty(this.encode)) {
                size += GeneratedMessage.computeStringSize(5, this.encode);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof VideoConfig)) {
                return super.equals(obj);
            }
            VideoConfig other = (VideoConfig)obj;

            if (getResolution() != other.getResolution()) return false;
            if (getFramerate() != other.getFramerate()) return false;
            if (getBitrate() != other.getBitrate()) return false;
            if (!getFormat().equals(other.getFormat())) return false;
            if (!getEncode().equals(other.getEncode())) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }


        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getResolution();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFramerate();
            hash = 37 * hash + 3;
            hash = 53 * hash + getBitrate();
            hash = 37 * hash + 4;
            hash = 53 * hash + getFormat().hashCode();
            hash = 37 * hash + 5;
            hash = 53 * hash + getEncode().hashCode();
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static VideoConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VideoConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (VideoConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static VideoConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static VideoConfig parseFrom(InputStream input) throws IOException {
            return (VideoConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static VideoConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static VideoConfig parseDelimitedFrom(InputStream input) throws IOException {
            return (VideoConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static VideoConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static VideoConfig parseFrom(CodedInputStream input) throws IOException {
            return (VideoConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static VideoConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (VideoConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }


        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", VideoConfig.class.getName());


            DEFAULT_INSTANCE = new VideoConfig();


            PARSER = new AbstractParser<VideoConfig>() {
                public MediaConfigOuterClass.VideoConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    MediaConfigOuterClass.VideoConfig.VideoConfigBuilder builder = MediaConfigOuterClass.VideoConfig.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());

                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());

                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e))
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
        }
    }


    public static interface VideoConfigOrBuilder
            extends MessageOrBuilder {
        int getResolution();

        int getFramerate();

        int getBitrate();

        String getFormat();

        ByteString getFormatBytes();

        String getEncode();

        ByteString getEncodeBytes();
    }

    public static final class ImageConfig
            extends GeneratedMessage
            implements ImageConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RESOLUTION_FIELD_NUMBER = 1;
        private int resolution;
        public static final int FORMAT_FIELD_NUMBER = 2;
        private volatile Object format;
        public static final int QUALITY_FIELD_NUMBER = 3;
        private int quality;
        public static final int FILE_SIZE_FIELD_NUMBER = 4;
        private int fileSize;
        private byte initializedState;
        private static final ImageConfig DEFAULT_INSTANCE;
        private static final Parser<ImageConfig> PARSER;


        private ImageConfig(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder)builder);
            this.resolution = 0;
            this.format = "";
            this.quality = 0;
            this.fileSize = 0;
            this.initializedState = -1;
        }


        private ImageConfig() {
            this.resolution = 0;
            this.format = "";
            this.quality = 0;
            this.fileSize = 0;
            this.initializedState = -1;
            this.format = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaConfigOuterClass.getImageConfigDescriptor();
        }


        public static final class ImageConfigBuilder
                extends GeneratedMessage.Builder<ImageConfigBuilder>
                implements ImageConfigOrBuilder {
            private int bitField0;
            private int resolution;
            private Object format;
            private int quality;
            private int fileSize;
            public static final Descriptors.Descriptor getDescriptor() {
                return MediaConfigOuterClass.getImageConfigDescriptor();
            }


            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaConfigOuterClass.getImageConfigFieldAccessorTable().ensureFieldAccessorsInitialized(ImageConfig.class, ImageConfigBuilder.class);
            }


            private ImageConfigBuilder() {
                this.format = "";
            }


            private ImageConfigBuilder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.format = "";
            }


            public ImageConfigBuilder clear() {
                super.clear();
                this.bitField0 = 0;
                this.resolution = 0;
                this.format = "";
                this.quality = 0;
                this.fileSize = 0;
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MediaConfigOuterClass.getImageConfigDescriptor();
            }


            public ImageConfig getDefaultInstanceForType() {
                return ImageConfig.getDefaultInstance();
            }


            public ImageConfig build() {
                ImageConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }


            public ImageConfig buildPartial() {
                ImageConfig result = new ImageConfig(this);
                if (this.bitField0 != 0) {
                    copyFieldsTo(result);
                }

                onBuilt();
                return result;
            }

            private void copyFieldsTo(ImageConfig result) {
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.resolution = this.resolution;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.format = this.format;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.quality = this.quality;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.fileSize = this.fileSize;
                }
            }


            public ImageConfigBuilder mergeFrom(Message other) {
                if (other instanceof ImageConfig) {
                    return mergeFromImageConfig((ImageConfig)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public ImageConfigBuilder mergeFromImageConfig(ImageConfig other) {
                if (other == ImageConfig.getDefaultInstance()) return this;
                if (other.getResolution() != 0) {
                    setResolution(other.getResolution());
                }
                if (!other.getFormat().isEmpty()) {
                    this.format = other.format;
                    this.bitField0 |= 0x2;
                    onChanged();
                }
                if (other.getQuality() != 0) {
                    setQuality(other.getQuality());
                }
                if (other.getFileSize() != 0) {
                    setFileSize(other.getFileSize());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public ImageConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.resolution = input.readInt32();
                                this.bitField0 |= 0x1;
                                break;
                            case 18:
                                this.format = input.readStringRequireUtf8();
                                this.bitField0 |= 0x2;
                                break;
                            case 24:
                                this.quality = input.readInt32();
                                this.bitField0 |= 0x4;
                                break;
                            case 32:
                                this.fileSize = input.readInt32();
                                this.bitField0 |= 0x8;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
            }


            public int getResolution() {
                return this.resolution;
            }


            public ImageConfigBuilder setResolution(int value) {
                this.resolution = value;
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public ImageConfigBuilder clearResolution() {
                this.bitField0 &= 0xFFFFFFFE;
                this.resolution = 0;
                onChanged();
                return this;
            }


            public String getFormat() {
                Object ref = this.format;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString)ref;
                    String s = bs.toStringUtf8();
                    this.format = s;
                    return s;
                }
                return (String)ref;
            }


            public ByteString getFormatBytes() {
                Object ref = this.format;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String)ref);
                    this.format = b;
                    return b;
                }
                return (ByteString)ref;
            }


            public ImageConfigBuilder setFormat(String value) {
                Objects.requireNonNull(value);
                this.format = value;
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public ImageConfigBuilder setFormatBytes(ByteString value) {
                return setFormat(value);
            }


            public ImageConfigBuilder setFormat(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.format = value;
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public ImageConfigBuilder clearFormat() {
                this.format = ImageConfig.getDefaultInstance().getFormat();
                this.bitField0 &= 0xFFFFFFFD;
                onChanged();
                return this;
            }


            public int getQuality() {
                return this.quality;
            }


            public ImageConfigBuilder setQuality(int value) {
                this.quality = value;
                this.bitField0 |= 0x4;
                onChanged();
                return this;
            }


            public ImageConfigBuilder clearQuality() {
                this.bitField0 &= 0xFFFFFFFB;
                this.quality = 0;
                onChanged();
                return this;
            }


            public int getFileSize() {
                return this.fileSize;
            }


            public ImageConfigBuilder setFileSize(int value) {
                this.fileSize = value;
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public ImageConfigBuilder clearFileSize() {
                this.bitField0 &= 0xFFFFFFF7;
                this.fileSize = 0;
                onChanged();
                return this;
            }
        }


        public static ImageConfigBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ImageConfigBuilder newBuilder(ImageConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromImageConfig(prototype);
        }


        public ImageConfigBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new ImageConfigBuilder() : (new ImageConfigBuilder()).mergeFromImageConfig(this);
        }


        public ImageConfigBuilder newBuilderForType() {
            return newBuilder();
        }


        public ImageConfigBuilder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new ImageConfigBuilder(parent);
        }

        public static ImageConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ImageConfig> parser() {
            return PARSER;
        }


        public Parser<ImageConfig> getParserForType() {
            return PARSER;
        }


        public ImageConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaConfigOuterClass.getImageConfigFieldAccessorTable().ensureFieldAccessorsInitialized(ImageConfig.class, ImageConfigBuilder.class);
        }

        public int getResolution() {
            return this.resolution;
        }

        public String getFormat() {
            Object ref = this.format;
            if (ref instanceof String) {
                return (String)ref;
            }

            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.format = s;
            return s;
        }


        public ByteString getFormatBytes() {
            Object ref = this.format;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.format = b;
                return b;
            }
            return (ByteString)ref;
        }

        public int getQuality() {
            return this.quality;
        }

        public int getFileSize() {
            return this.fileSize;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.initializedState;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.initializedState = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.resolution != 0) {
                output.writeInt32(1, this.resolution);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                GeneratedMessage.writeString(output, 2, this.format);
            }
            if (this.quality != 0) {
                output.writeInt32(3, this.quality);
            }
            if (this.fileSize != 0) {
                output.writeInt32(4, this.fileSize);
            }
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (this.resolution != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.resolution);
            }
            if (!GeneratedMessage.isStringEmpty(this.format)) {
                size += GeneratedMessage.computeStringSize(2, this.format);
            }
            if (this.quality != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.quality);
            }
            if (this.fileSize != 0) {
                size += CodedOutputStream.computeInt32Size(4, this.fileSize);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ImageConfig)) {
                return super.equals(obj);
            }
            ImageConfig other = (ImageConfig)obj;

            if (getResolution() != other.getResolution()) return false;
            if (!getFormat().equals(other.getFormat())) return false;
            if (getQuality() != other.getQuality()) return false;
            if (getFileSize() != other.getFileSize()) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }


        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getResolution();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFormat().hashCode();
            hash = 37 * hash + 3;
            hash = 53 * hash + getQuality();
            hash = 37 * hash + 4;
            hash = 53 * hash + getFileSize();
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static ImageConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ImageConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ImageConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ImageConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ImageConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (ImageConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static ImageConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ImageConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ImageConfig parseFrom(InputStream input) throws IOException {
            return (ImageConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static ImageConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ImageConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ImageConfig parseDelimitedFrom(InputStream input) throws IOException {
            return (ImageConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static ImageConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ImageConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ImageConfig parseFrom(CodedInputStream input) throws IOException {
            return (ImageConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static ImageConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (ImageConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }


        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", ImageConfig.class.getName());


            DEFAULT_INSTANCE = new ImageConfig();


            PARSER = new AbstractParser<ImageConfig>() {
                public MediaConfigOuterClass.ImageConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    MediaConfigOuterClass.ImageConfig.ImageConfigBuilder builder = MediaConfigOuterClass.ImageConfig.getDefaultInstance().toBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());

                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());

                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e))
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
        }
    }


    public static interface ImageConfigOrBuilder
            extends MessageOrBuilder {
        int getResolution();

        String getFormat();

        ByteString getFormatBytes();

        int getQuality();

        int getFileSize();
    }

    public static final class CameraConfig
            extends GeneratedMessage
            implements CameraConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        public static final int RESOLUTION_FIELD_NUMBER = 1;
        private int resolution;
        public static final int FRAMERATE_FIELD_NUMBER = 2;
        private int framerate;
        private byte initializedState;
        private static final CameraConfig DEFAULT_INSTANCE;
        private static final Parser<CameraConfig> PARSER;


        private CameraConfig(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder)builder);
            this.resolution = 0;
            this.framerate = 0;
            this.initializedState = -1;
        }


        private CameraConfig() {
            this.resolution = 0;
            this.framerate = 0;
            this.initializedState = -1;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaConfigOuterClass.getCameraConfigDescriptor();
        }


        public static final class CameraConfigBuilder
                extends GeneratedMessage.Builder<CameraConfigBuilder>
                implements CameraConfigOrBuilder {
            private int bitField0;
            private int resolution;
            private int framerate;
            public static final Descriptors.Descriptor getDescriptor() {
                return MediaConfigOuterClass.getCameraConfigDescriptor();
            }


            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaConfigOuterClass.getCameraConfigFieldAccessorTable().ensureFieldAccessorsInitialized(CameraConfig.class, CameraConfigBuilder.class);
            }


            private CameraConfigBuilder() {}


            private CameraConfigBuilder(AbstractMessage.BuilderParent parent) {
                super(parent);
            }


            public CameraConfigBuilder clear() {
                super.clear();
                this.bitField0 = 0;
                this.resolution = 0;
                this.framerate = 0;
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MediaConfigOuterClass.getCameraConfigDescriptor();
            }


            public CameraConfig getDefaultInstanceForType() {
                return CameraConfig.getDefaultInstance();
            }


            public CameraConfig build() {
                CameraConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }


            public CameraConfig buildPartial() {
                CameraConfig result = new CameraConfig(this);
                if (this.bitField0 != 0) {
                    copyFieldsTo(result);
                }

                onBuilt();
                return result;
            }

            private void copyFieldsTo(CameraConfig result) {
                int from_bitField0_ = this.bitField0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.resolution = this.resolution;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.framerate = this.framerate;
                }
            }


            public CameraConfigBuilder mergeFrom(Message other) {
                if (other instanceof CameraConfig) {
                    return mergeFromCameraConfig((CameraConfig)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public CameraConfigBuilder mergeFromCameraConfig(CameraConfig other) {
                if (other == CameraConfig.getDefaultInstance()) return this;
                if (other.getResolution() != 0) {
                    setResolution(other.getResolution());
                }
                if (other.getFramerate() != 0) {
                    setFramerate(other.getFramerate());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public CameraConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.resolution = input.readInt32();
                                this.bitField0 |= 0x1;
                                break;
                            case 16:
                                this.framerate = input.readInt32();
                                this.bitField0 |= 0x2;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
            }


            public int getResolution() {
                return this.resolution;
            }


            public CameraConfigBuilder setResolution(int value) {
                this.resolution = value;
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public CameraConfigBuilder clearResolution() {
                this.bitField0 &= 0xFFFFFFFE;
                this.resolution = 0;
                onChanged();
                return this;
            }


            public int getFramerate() {
                return this.framerate;
            }


            public CameraConfigBuilder setFramerate(int value) {
                this.framerate = value;
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public CameraConfigBuilder clearFramerate() {
                this.bitField0 &= 0xFFFFFFFD;
                this.framerate = 0;
                onChanged();
                return this;
            }
        }


        public static CameraConfigBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static CameraConfigBuilder newBuilder(CameraConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromCameraConfig(prototype);
        }


        public CameraConfigBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new CameraConfigBuilder() : (new CameraConfigBuilder()).mergeFromCameraConfig(this);
        }


        public CameraConfigBuilder newBuilderForType() {
            return newBuilder();
        }


        public CameraConfigBuilder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new CameraConfigBuilder(parent);
        }

        public static CameraConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<CameraConfig> parser() {
            return PARSER;
        }


        public Parser<CameraConfig> getParserForType() {
            return PARSER;
        }


        public CameraConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaConfigOuterClass.getCameraConfigFieldAccessorTable().ensureFieldAccessorsInitialized(CameraConfig.class, CameraConfigBuilder.class);
        }

        public int getResolution() {
            return this.resolution;
        }

        public int getFramerate() {
            return this.framerate;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.initializedState;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.initializedState = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.resolution != 0) {
                output.writeInt32(1, this.resolution);
            }
            if (this.framerate != 0) {
                output.writeInt32(2, this.framerate);
            }
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (this.resolution != 0) {
                size += CodedOutputStream.computeInt32Size(1, this.resolution);
            }
            if (this.framerate != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.framerate);
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CameraConfig)) {
                return super.equals(obj);
            }
            CameraConfig other = (CameraConfig)obj;

            if (getResolution() != other.getResolution()) return false;
            if (getFramerate() != other.getFramerate()) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }


        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + getResolution();
            hash = 37 * hash + 2;
            hash = 53 * hash + getFramerate();
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static CameraConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CameraConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CameraConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static CameraConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CameraConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (CameraConfig)PARSER.parseFrom(data, extensionRegistry);
        }

        public static CameraConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CameraConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CameraConfig parseFrom(InputStream input) throws IOException {
            return (CameraConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static CameraConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (CameraConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static CameraConfig parseDelimitedFrom(InputStream input) throws IOException {
            return (CameraConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static CameraConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (CameraConfig)GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static CameraConfig parseFrom(CodedInputStream input) throws IOException {
            return (CameraConfig)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static CameraConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (CameraConfig)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }


        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", CameraConfig.class.getName());


            DEFAULT_INSTANCE = new CameraConfig();


            PARSER = new AbstractParser<CameraConfig>() {
                public MediaConfigOuterClass.CameraConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    MediaConfigOuterClass.CameraConfig.CameraConfigBuilder builder = MediaConfigOuterClass.CameraConfig.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());

                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());

                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e))
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
        }
    }


    public static interface CameraConfigOrBuilder
            extends MessageOrBuilder {
        int getResolution();

        int getFramerate();
    }

    public static final class MediaConfig2
            extends GeneratedMessage
            implements MediaConfigOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0;
        public static final int CAMERA_CONFIG_FIELD_NUMBER = 1;
        private CameraConfig cameraConfig;
        public static final int CAPTURE_IMAGE_CONFIG_FIELD_NUMBER = 2;
        private ImageConfig captureImageConfig;
        public static final int CAPTURE_VIDEO_CONFIG_FIELD_NUMBER = 3;
        private VideoConfig captureVideoConfig;
        public static final int EDIT_EXPORT_IMAGE_CONFIG_FIELD_NUMBER = 4;
        private ImageConfig editExportImageConfig;
        public static final int EDIT_EXPORT_VIDEO_CONFIG_FIELD_NUMBER = 5;
        private VideoConfig editExportVideoConfig;
        public static final int DIRECT_EXPORT_IMAGE_CONFIG_FIELD_NUMBER = 6;
        private ImageConfig directExportImageConfig;
        public static final int VIDEO_TRANSCODE_CONFIG_FIELD_NUMBER = 7;
        private VideoTranscodeConfig videoTranscodeConfig;
        private byte initializedState;
        private static final MediaConfig2 DEFAULT_INSTANCE;
        private static final Parser<MediaConfig2> PARSER;


        private MediaConfig2(GeneratedMessage.Builder<?> builder) {
            super((GeneratedMessage.Builder)builder);
            this.initializedState = -1;
        }


        private MediaConfig2() {
            this.initializedState = -1;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return MediaConfigOuterClass.getMediaConfigDescriptor();
        }


        public static final class MediaConfigBuilder
                extends GeneratedMessage.Builder<MediaConfigBuilder>
                implements MediaConfigOrBuilder {
            private int bitField0;
            private MediaConfigOuterClass.CameraConfig cameraConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.CameraConfig, MediaConfigOuterClass.CameraConfig.CameraConfigBuilder, MediaConfigOuterClass.CameraConfigOrBuilder> cameraConfigFieldBuilder;
            private MediaConfigOuterClass.ImageConfig captureImageConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> captureImageConfigFieldBuilder;
            private MediaConfigOuterClass.VideoConfig captureVideoConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.VideoConfig, MediaConfigOuterClass.VideoConfig.VideoConfigBuilder, MediaConfigOuterClass.VideoConfigOrBuilder> captureVideoConfigFieldBuilder;
            private MediaConfigOuterClass.ImageConfig editExportImageConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> editExportImageConfigFieldBuilder;
            private MediaConfigOuterClass.VideoConfig editExportVideoConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.VideoConfig, MediaConfigOuterClass.VideoConfig.VideoConfigBuilder, MediaConfigOuterClass.VideoConfigOrBuilder> editExportVideoConfigFieldBuilder;
            private MediaConfigOuterClass.ImageConfig directExportImageConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> directExportImageConfigFieldBuilder;
            private MediaConfigOuterClass.VideoTranscodeConfig videoTranscodeConfig;
            private SingleFieldBuilder<MediaConfigOuterClass.VideoTranscodeConfig, MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder, MediaConfigOuterClass.VideoTranscodeConfigOrBuilder> videoTranscodeConfigFieldBuilder;


            public static final Descriptors.Descriptor getDescriptor() {
                return MediaConfigOuterClass.getMediaConfigDescriptor();
            }


            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return MediaConfigOuterClass.getMediaConfigFieldAccessorTable().ensureFieldAccessorsInitialized(MediaConfig2.class, MediaConfigBuilder.class);
            }


            private MediaConfigBuilder() {
                maybeForceBuilderInitialization();
            }


            private MediaConfigBuilder(AbstractMessage.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getCameraConfigFieldBuilder();
                    getCaptureImageConfigFieldBuilder();
                    getCaptureVideoConfigFieldBuilder();
                    getEditExportImageConfigFieldBuilder();
                    getEditExportVideoConfigFieldBuilder();
                    getDirectExportImageConfigFieldBuilder();
                    getVideoTranscodeConfigFieldBuilder();
                }
            }


            public MediaConfigBuilder clear() {
                super.clear();
                this.bitField0 = 0;
                this.cameraConfig = null;
                if (this.cameraConfigFieldBuilder != null) {
                    this.cameraConfigFieldBuilder.dispose();
                    this.cameraConfigFieldBuilder = null;
                }
                this.captureImageConfig = null;
                if (this.captureImageConfigFieldBuilder != null) {
                    this.captureImageConfigFieldBuilder.dispose();
                    this.captureImageConfigFieldBuilder = null;
                }
                this.captureVideoConfig = null;
                if (this.captureVideoConfigFieldBuilder != null) {
                    this.captureVideoConfigFieldBuilder.dispose();
                    this.captureVideoConfigFieldBuilder = null;
                }
                this.editExportImageConfig = null;
                if (this.editExportImageConfigFieldBuilder != null) {
                    this.editExportImageConfigFieldBuilder.dispose();
                    this.editExportImageConfigFieldBuilder = null;
                }
                this.editExportVideoConfig = null;
                if (this.editExportVideoConfigFieldBuilder != null) {
                    this.editExportVideoConfigFieldBuilder.dispose();
                    this.editExportVideoConfigFieldBuilder = null;
                }
                this.directExportImageConfig = null;
                if (this.directExportImageConfigFieldBuilder != null) {
                    this.directExportImageConfigFieldBuilder.dispose();
                    this.directExportImageConfigFieldBuilder = null;
                }
                this.videoTranscodeConfig = null;
                if (this.videoTranscodeConfigFieldBuilder != null) {
                    this.videoTranscodeConfigFieldBuilder.dispose();
                    this.videoTranscodeConfigFieldBuilder = null;
                }
                return this;
            }


            public Descriptors.Descriptor getDescriptorForType() {
                return MediaConfigOuterClass.getMediaConfigDescriptor();
            }


            public MediaConfig2 getDefaultInstanceForType() {
                return MediaConfig2.getDefaultInstance();
            }


            public MediaConfig2 build() {
                MediaConfig2 result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }


            public MediaConfig2 buildPartial() {
                MediaConfig2 result = new MediaConfig2(this);
                if (this.bitField0 != 0) {
                    copyFieldsTo(result);
                }

                onBuilt();
                return result;
            }

            private void copyFieldsTo(MediaConfig2 result) {
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.cameraConfig = (this.cameraConfigFieldBuilder == null) ? this.cameraConfig : this.cameraConfigFieldBuilder.build();
                    to_bitField0_ |= 0x1;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.captureImageConfig = (this.captureImageConfigFieldBuilder == null) ? this.captureImageConfig : this.captureImageConfigFieldBuilder.build();
                    to_bitField0_ |= 0x2;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.captureVideoConfig = (this.captureVideoConfigFieldBuilder == null) ? this.captureVideoConfig : this.captureVideoConfigFieldBuilder.build();
                    to_bitField0_ |= 0x4;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.editExportImageConfig = (this.editExportImageConfigFieldBuilder == null) ? this.editExportImageConfig : this.editExportImageConfigFieldBuilder.build();
                    to_bitField0_ |= 0x8;
                }
                if ((from_bitField0_ & 0x10) != 0) {
                    result.editExportVideoConfig = (this.editExportVideoConfigFieldBuilder == null) ? this.editExportVideoConfig : this.editExportVideoConfigFieldBuilder.build();
                    to_bitField0_ |= 0x10;
                }
                if ((from_bitField0_ & 0x20) != 0) {
                    result.directExportImageConfig = (this.directExportImageConfigFieldBuilder == null) ? this.directExportImageConfig : this.directExportImageConfigFieldBuilder.build();
                    to_bitField0_ |= 0x20;
                }
                if ((from_bitField0_ & 0x40) != 0) {
                    result.videoTranscodeConfig = (this.videoTranscodeConfigFieldBuilder == null) ? this.videoTranscodeConfig : this.videoTranscodeConfigFieldBuilder.build();
                    to_bitField0_ |= 0x40;
                }
                result.bitField0 |= to_bitField0_;
            }


            public MediaConfigBuilder mergeFrom(Message other) {
                if (other instanceof MediaConfig2) {
                    return mergeFromMediaConfig((MediaConfig2)other);
                }
                super.mergeFrom(other);
                return this;
            }

            public MediaConfigBuilder mergeFromMediaConfig(MediaConfig2 other) {
                if (other == MediaConfig2.getDefaultInstance()) return this;
                if (other.hasCameraConfig()) {
                    mergeCameraConfig(other.getCameraConfig());
                }
                if (other.hasCaptureImageConfig()) {
                    mergeCaptureImageConfig(other.getCaptureImageConfig());
                }
                if (other.hasCaptureVideoConfig()) {
                    mergeCaptureVideoConfig(other.getCaptureVideoConfig());
                }
                if (other.hasEditExportImageConfig()) {
                    mergeEditExportImageConfig(other.getEditExportImageConfig());
                }
                if (other.hasEditExportVideoConfig()) {
                    mergeEditExportVideoConfig(other.getEditExportVideoConfig());
                }
                if (other.hasDirectExportImageConfig()) {
                    mergeDirectExportImageConfig(other.getDirectExportImageConfig());
                }
                if (other.hasVideoTranscodeConfig()) {
                    mergeVideoTranscodeConfig(other.getVideoTranscodeConfig());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }


            public final boolean isInitialized() {
                return true;
            }


            public MediaConfigBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                input.readMessage(getCameraConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x1;
                                break;
                            case 18:
                                input.readMessage(getCaptureImageConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x2;
                                break;
                            case 26:
                                input.readMessage(getCaptureVideoConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x4;
                                break;
                            case 34:
                                input.readMessage(getEditExportImageConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x8;
                                break;
                            case 42:
                                input.readMessage(getEditExportVideoConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x10;
                                break;
                            case 50:
                                input.readMessage(getDirectExportImageConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x20;
                                break;
                            case 58:
                                input.readMessage(getVideoTranscodeConfigFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0 |= 0x40;
                                break;
                            default:
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                                break;
                        }
                    }
                    return this;
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
            }


            public boolean hasCameraConfig() {
                return ((this.bitField0 & 0x1) != 0);
            }


            public MediaConfigOuterClass.CameraConfig getCameraConfig() {
                if (this.cameraConfigFieldBuilder == null) {
                    return (this.cameraConfig == null) ? MediaConfigOuterClass.CameraConfig.getDefaultInstance() : this.cameraConfig;
                }
                return (MediaConfigOuterClass.CameraConfig)this.cameraConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setCameraConfig(MediaConfigOuterClass.CameraConfig value) {
                if (this.cameraConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.cameraConfig = value;
                } else {
                    this.cameraConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setCameraConfig(MediaConfigOuterClass.CameraConfig.CameraConfigBuilder builderForValue) {
                if (this.cameraConfigFieldBuilder == null) {
                    this.cameraConfig = builderForValue.build();
                } else {
                    this.cameraConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x1;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeCameraConfig(MediaConfigOuterClass.CameraConfig value) {
                if (this.cameraConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x1) != 0 && this.cameraConfig != null && this.cameraConfig != MediaConfigOuterClass.CameraConfig.getDefaultInstance()) {
                        getCameraConfigBuilder().mergeFromCameraConfig(value);
                    } else {
                        this.cameraConfig = value;
                    }
                } else {
                    this.cameraConfigFieldBuilder.mergeFrom(value);
                }
                if (this.cameraConfig != null) {
                    this.bitField0 |= 0x1;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearCameraConfig() {
                this.bitField0 &= 0xFFFFFFFE;
                this.cameraConfig = null;
                if (this.cameraConfigFieldBuilder != null) {
                    this.cameraConfigFieldBuilder.dispose();
                    this.cameraConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.CameraConfig.CameraConfigBuilder getCameraConfigBuilder() {
                this.bitField0 |= 0x1;
                onChanged();
                return (MediaConfigOuterClass.CameraConfig.CameraConfigBuilder)getCameraConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.CameraConfigOrBuilder getCameraConfigOrBuilder() {
                if (this.cameraConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.CameraConfigOrBuilder)this.cameraConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.cameraConfig == null) ?
                        MediaConfigOuterClass.CameraConfig.getDefaultInstance() :
                        this.cameraConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.CameraConfig, MediaConfigOuterClass.CameraConfig.CameraConfigBuilder, MediaConfigOuterClass.CameraConfigOrBuilder> getCameraConfigFieldBuilder() {
                if (this.cameraConfigFieldBuilder == null) {
                    this.cameraConfigFieldBuilder = new SingleFieldBuilder<>(
                            getCameraConfig(),
                            getParentForChildren(),
                            isClean());
                    this.cameraConfig = null;
                }
                return this.cameraConfigFieldBuilder;
            }


            public boolean hasCaptureImageConfig() {
                return ((this.bitField0 & 0x2) != 0);
            }


            public MediaConfigOuterClass.ImageConfig getCaptureImageConfig() {
                if (this.captureImageConfigFieldBuilder == null) {
                    return (this.captureImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.captureImageConfig;
                }
                return (MediaConfigOuterClass.ImageConfig)this.captureImageConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setCaptureImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.captureImageConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.captureImageConfig = value;
                } else {
                    this.captureImageConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setCaptureImageConfig(MediaConfigOuterClass.ImageConfig.ImageConfigBuilder builderForValue) {
                if (this.captureImageConfigFieldBuilder == null) {
                    this.captureImageConfig = builderForValue.build();
                } else {
                    this.captureImageConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x2;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeCaptureImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.captureImageConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x2) != 0 && this.captureImageConfig != null && this.captureImageConfig != MediaConfigOuterClass.ImageConfig.getDefaultInstance()) {
                        getCaptureImageConfigBuilder().mergeFromImageConfig(value);
                    } else {
                        this.captureImageConfig = value;
                    }
                } else {
                    this.captureImageConfigFieldBuilder.mergeFrom(value);
                }
                if (this.captureImageConfig != null) {
                    this.bitField0 |= 0x2;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearCaptureImageConfig() {
                this.bitField0 &= 0xFFFFFFFD;
                this.captureImageConfig = null;
                if (this.captureImageConfigFieldBuilder != null) {
                    this.captureImageConfigFieldBuilder.dispose();
                    this.captureImageConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.ImageConfig.ImageConfigBuilder getCaptureImageConfigBuilder() {
                this.bitField0 |= 0x2;
                onChanged();
                return (MediaConfigOuterClass.ImageConfig.ImageConfigBuilder)getCaptureImageConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.ImageConfigOrBuilder getCaptureImageConfigOrBuilder() {
                if (this.captureImageConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.ImageConfigOrBuilder)this.captureImageConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.captureImageConfig == null) ?
                        MediaConfigOuterClass.ImageConfig.getDefaultInstance() :
                        this.captureImageConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> getCaptureImageConfigFieldBuilder() {
                if (this.captureImageConfigFieldBuilder == null) {
                    this.captureImageConfigFieldBuilder = new SingleFieldBuilder<>(
                            getCaptureImageConfig(),
                            getParentForChildren(),
                            isClean());
                    this.captureImageConfig = null;
                }
                return this.captureImageConfigFieldBuilder;
            }


            public boolean hasCaptureVideoConfig() {
                return ((this.bitField0 & 0x4) != 0);
            }


            public MediaConfigOuterClass.VideoConfig getCaptureVideoConfig() {
                if (this.captureVideoConfigFieldBuilder == null) {
                    return (this.captureVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.captureVideoConfig;
                }
                return (MediaConfigOuterClass.VideoConfig)this.captureVideoConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setCaptureVideoConfig(MediaConfigOuterClass.VideoConfig value) {
                if (this.captureVideoConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.captureVideoConfig = value;
                } else {
                    this.captureVideoConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x4;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setCaptureVideoConfig(MediaConfigOuterClass.VideoConfig.VideoConfigBuilder builderForValue) {
                if (this.captureVideoConfigFieldBuilder == null) {
                    this.captureVideoConfig = builderForValue.build();
                } else {
                    this.captureVideoConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x4;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeCaptureVideoConfig(MediaConfigOuterClass.VideoConfig value) {
                if (this.captureVideoConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x4) != 0 && this.captureVideoConfig != null && this.captureVideoConfig != MediaConfigOuterClass.VideoConfig.getDefaultInstance()) {
                        getCaptureVideoConfigBuilder().mergeFromVideoConfig(value);
                    } else {
                        this.captureVideoConfig = value;
                    }
                } else {
                    this.captureVideoConfigFieldBuilder.mergeFrom(value);
                }
                if (this.captureVideoConfig != null) {
                    this.bitField0 |= 0x4;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearCaptureVideoConfig() {
                this.bitField0 &= 0xFFFFFFFB;
                this.captureVideoConfig = null;
                if (this.captureVideoConfigFieldBuilder != null) {
                    this.captureVideoConfigFieldBuilder.dispose();
                    this.captureVideoConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.VideoConfig.VideoConfigBuilder getCaptureVideoConfigBuilder() {
                this.bitField0 |= 0x4;
                onChanged();
                return (MediaConfigOuterClass.VideoConfig.VideoConfigBuilder)getCaptureVideoConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.VideoConfigOrBuilder getCaptureVideoConfigOrBuilder() {
                if (this.captureVideoConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.VideoConfigOrBuilder)this.captureVideoConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.captureVideoConfig == null) ?
                        MediaConfigOuterClass.VideoConfig.getDefaultInstance() :
                        this.captureVideoConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.VideoConfig, MediaConfigOuterClass.VideoConfig.VideoConfigBuilder, MediaConfigOuterClass.VideoConfigOrBuilder> getCaptureVideoConfigFieldBuilder() {
                if (this.captureVideoConfigFieldBuilder == null) {
                    this.captureVideoConfigFieldBuilder = new SingleFieldBuilder<>(
                            getCaptureVideoConfig(),
                            getParentForChildren(),
                            isClean());
                    this.captureVideoConfig = null;
                }
                return this.captureVideoConfigFieldBuilder;
            }


            public boolean hasEditExportImageConfig() {
                return ((this.bitField0 & 0x8) != 0);
            }


            public MediaConfigOuterClass.ImageConfig getEditExportImageConfig() {
                if (this.editExportImageConfigFieldBuilder == null) {
                    return (this.editExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.editExportImageConfig;
                }
                return (MediaConfigOuterClass.ImageConfig)this.editExportImageConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setEditExportImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.editExportImageConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.editExportImageConfig = value;
                } else {
                    this.editExportImageConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setEditExportImageConfig(MediaConfigOuterClass.ImageConfig.ImageConfigBuilder builderForValue) {
                if (this.editExportImageConfigFieldBuilder == null) {
                    this.editExportImageConfig = builderForValue.build();
                } else {
                    this.editExportImageConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x8;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeEditExportImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.editExportImageConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x8) != 0 && this.editExportImageConfig != null && this.editExportImageConfig != MediaConfigOuterClass.ImageConfig.getDefaultInstance()) {
                        getEditExportImageConfigBuilder().mergeFromImageConfig(value);
                    } else {
                        this.editExportImageConfig = value;
                    }
                } else {
                    this.editExportImageConfigFieldBuilder.mergeFrom(value);
                }
                if (this.editExportImageConfig != null) {
                    this.bitField0 |= 0x8;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearEditExportImageConfig() {
                this.bitField0 &= 0xFFFFFFF7;
                this.editExportImageConfig = null;
                if (this.editExportImageConfigFieldBuilder != null) {
                    this.editExportImageConfigFieldBuilder.dispose();
                    this.editExportImageConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.ImageConfig.ImageConfigBuilder getEditExportImageConfigBuilder() {
                this.bitField0 |= 0x8;
                onChanged();
                return (MediaConfigOuterClass.ImageConfig.ImageConfigBuilder)getEditExportImageConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.ImageConfigOrBuilder getEditExportImageConfigOrBuilder() {
                if (this.editExportImageConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.ImageConfigOrBuilder)this.editExportImageConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.editExportImageConfig == null) ?
                        MediaConfigOuterClass.ImageConfig.getDefaultInstance() :
                        this.editExportImageConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> getEditExportImageConfigFieldBuilder() {
                if (this.editExportImageConfigFieldBuilder == null) {
                    this.editExportImageConfigFieldBuilder = new SingleFieldBuilder<>(
                            getEditExportImageConfig(),
                            getParentForChildren(),
                            isClean());
                    this.editExportImageConfig = null;
                }
                return this.editExportImageConfigFieldBuilder;
            }


            public boolean hasEditExportVideoConfig() {
                return ((this.bitField0 & 0x10) != 0);
            }


            public MediaConfigOuterClass.VideoConfig getEditExportVideoConfig() {
                if (this.editExportVideoConfigFieldBuilder == null) {
                    return (this.editExportVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.editExportVideoConfig;
                }
                return (MediaConfigOuterClass.VideoConfig)this.editExportVideoConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setEditExportVideoConfig(MediaConfigOuterClass.VideoConfig value) {
                if (this.editExportVideoConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.editExportVideoConfig = value;
                } else {
                    this.editExportVideoConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setEditExportVideoConfig(MediaConfigOuterClass.VideoConfig.VideoConfigBuilder builderForValue) {
                if (this.editExportVideoConfigFieldBuilder == null) {
                    this.editExportVideoConfig = builderForValue.build();
                } else {
                    this.editExportVideoConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x10;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeEditExportVideoConfig(MediaConfigOuterClass.VideoConfig value) {
                if (this.editExportVideoConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x10) != 0 && this.editExportVideoConfig != null && this.editExportVideoConfig != MediaConfigOuterClass.VideoConfig.getDefaultInstance()) {
                        getEditExportVideoConfigBuilder().mergeFromVideoConfig(value);
                    } else {
                        this.editExportVideoConfig = value;
                    }
                } else {
                    this.editExportVideoConfigFieldBuilder.mergeFrom(value);
                }
                if (this.editExportVideoConfig != null) {
                    this.bitField0 |= 0x10;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearEditExportVideoConfig() {
                this.bitField0 &= 0xFFFFFFEF;
                this.editExportVideoConfig = null;
                if (this.editExportVideoConfigFieldBuilder != null) {
                    this.editExportVideoConfigFieldBuilder.dispose();
                    this.editExportVideoConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.VideoConfig.VideoConfigBuilder getEditExportVideoConfigBuilder() {
                this.bitField0 |= 0x10;
                onChanged();
                return (MediaConfigOuterClass.VideoConfig.VideoConfigBuilder)getEditExportVideoConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.VideoConfigOrBuilder getEditExportVideoConfigOrBuilder() {
                if (this.editExportVideoConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.VideoConfigOrBuilder)this.editExportVideoConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.editExportVideoConfig == null) ?
                        MediaConfigOuterClass.VideoConfig.getDefaultInstance() :
                        this.editExportVideoConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.VideoConfig, MediaConfigOuterClass.VideoConfig.VideoConfigBuilder, MediaConfigOuterClass.VideoConfigOrBuilder> getEditExportVideoConfigFieldBuilder() {
                if (this.editExportVideoConfigFieldBuilder == null) {
                    this.editExportVideoConfigFieldBuilder = new SingleFieldBuilder<>(
                            getEditExportVideoConfig(),
                            getParentForChildren(),
                            isClean());
                    this.editExportVideoConfig = null;
                }
                return this.editExportVideoConfigFieldBuilder;
            }


            public boolean hasDirectExportImageConfig() {
                return ((this.bitField0 & 0x20) != 0);
            }


            public MediaConfigOuterClass.ImageConfig getDirectExportImageConfig() {
                if (this.directExportImageConfigFieldBuilder == null) {
                    return (this.directExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.directExportImageConfig;
                }
                return (MediaConfigOuterClass.ImageConfig)this.directExportImageConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setDirectExportImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.directExportImageConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.directExportImageConfig = value;
                } else {
                    this.directExportImageConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x20;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setDirectExportImageConfig(MediaConfigOuterClass.ImageConfig.ImageConfigBuilder builderForValue) {
                if (this.directExportImageConfigFieldBuilder == null) {
                    this.directExportImageConfig = builderForValue.build();
                } else {
                    this.directExportImageConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x20;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeDirectExportImageConfig(MediaConfigOuterClass.ImageConfig value) {
                if (this.directExportImageConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x20) != 0 && this.directExportImageConfig != null && this.directExportImageConfig != MediaConfigOuterClass.ImageConfig.getDefaultInstance()) {
                        getDirectExportImageConfigBuilder().mergeFromImageConfig(value);
                    } else {
                        this.directExportImageConfig = value;
                    }
                } else {
                    this.directExportImageConfigFieldBuilder.mergeFrom(value);
                }
                if (this.directExportImageConfig != null) {
                    this.bitField0 |= 0x20;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearDirectExportImageConfig() {
                this.bitField0 &= 0xFFFFFFDF;
                this.directExportImageConfig = null;
                if (this.directExportImageConfigFieldBuilder != null) {
                    this.directExportImageConfigFieldBuilder.dispose();
                    this.directExportImageConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.ImageConfig.ImageConfigBuilder getDirectExportImageConfigBuilder() {
                this.bitField0 |= 0x20;
                onChanged();
                return (MediaConfigOuterClass.ImageConfig.ImageConfigBuilder)getDirectExportImageConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.ImageConfigOrBuilder getDirectExportImageConfigOrBuilder() {
                if (this.directExportImageConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.ImageConfigOrBuilder)this.directExportImageConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.directExportImageConfig == null) ?
                        MediaConfigOuterClass.ImageConfig.getDefaultInstance() :
                        this.directExportImageConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.ImageConfig, MediaConfigOuterClass.ImageConfig.ImageConfigBuilder, MediaConfigOuterClass.ImageConfigOrBuilder> getDirectExportImageConfigFieldBuilder() {
                if (this.directExportImageConfigFieldBuilder == null) {
                    this.directExportImageConfigFieldBuilder = new SingleFieldBuilder<>(
                            getDirectExportImageConfig(),
                            getParentForChildren(),
                            isClean());
                    this.directExportImageConfig = null;
                }
                return this.directExportImageConfigFieldBuilder;
            }


            public boolean hasVideoTranscodeConfig() {
                return ((this.bitField0 & 0x40) != 0);
            }


            public MediaConfigOuterClass.VideoTranscodeConfig getVideoTranscodeConfig() {
                if (this.videoTranscodeConfigFieldBuilder == null) {
                    return (this.videoTranscodeConfig == null) ? MediaConfigOuterClass.VideoTranscodeConfig.getDefaultInstance() : this.videoTranscodeConfig;
                }
                return (MediaConfigOuterClass.VideoTranscodeConfig)this.videoTranscodeConfigFieldBuilder.getMessage();
            }


            public MediaConfigBuilder setVideoTranscodeConfig(MediaConfigOuterClass.VideoTranscodeConfig value) {
                if (this.videoTranscodeConfigFieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.videoTranscodeConfig = value;
                } else {
                    this.videoTranscodeConfigFieldBuilder.setMessage(value);
                }
                this.bitField0 |= 0x40;
                onChanged();
                return this;
            }


            public MediaConfigBuilder setVideoTranscodeConfig(MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder builderForValue) {
                if (this.videoTranscodeConfigFieldBuilder == null) {
                    this.videoTranscodeConfig = builderForValue.build();
                } else {
                    this.videoTranscodeConfigFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0 |= 0x40;
                onChanged();
                return this;
            }


            public MediaConfigBuilder mergeVideoTranscodeConfig(MediaConfigOuterClass.VideoTranscodeConfig value) {
                if (this.videoTranscodeConfigFieldBuilder == null) {
                    if ((this.bitField0 & 0x40) != 0 && this.videoTranscodeConfig != null && this.videoTranscodeConfig != MediaConfigOuterClass.VideoTranscodeConfig.getDefaultInstance()) {
                        getVideoTranscodeConfigBuilder().mergeFromTranscodeConfig(value);
                    } else {
                        this.videoTranscodeConfig = value;
                    }
                } else {
                    this.videoTranscodeConfigFieldBuilder.mergeFrom(value);
                }
                if (this.videoTranscodeConfig != null) {
                    this.bitField0 |= 0x40;
                    onChanged();
                }
                return this;
            }


            public MediaConfigBuilder clearVideoTranscodeConfig() {
                this.bitField0 &= 0xFFFFFFBF;
                this.videoTranscodeConfig = null;
                if (this.videoTranscodeConfigFieldBuilder != null) {
                    this.videoTranscodeConfigFieldBuilder.dispose();
                    this.videoTranscodeConfigFieldBuilder = null;
                }
                onChanged();
                return this;
            }


            public MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder getVideoTranscodeConfigBuilder() {
                this.bitField0 |= 0x40;
                onChanged();
                return (MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder)getVideoTranscodeConfigFieldBuilder().getBuilder();
            }


            public MediaConfigOuterClass.VideoTranscodeConfigOrBuilder getVideoTranscodeConfigOrBuilder() {
                if (this.videoTranscodeConfigFieldBuilder != null) {
                    return (MediaConfigOuterClass.VideoTranscodeConfigOrBuilder)this.videoTranscodeConfigFieldBuilder.getMessageOrBuilder();
                }
                return (this.videoTranscodeConfig == null) ?
                        MediaConfigOuterClass.VideoTranscodeConfig.getDefaultInstance() :
                        this.videoTranscodeConfig;
            }


            private SingleFieldBuilder<MediaConfigOuterClass.VideoTranscodeConfig, MediaConfigOuterClass.VideoTranscodeConfig.VideoTranscodeConfigBuilder, MediaConfigOuterClass.VideoTranscodeConfigOrBuilder> getVideoTranscodeConfigFieldBuilder() {
                if (this.videoTranscodeConfigFieldBuilder == null) {
                    this.videoTranscodeConfigFieldBuilder = new SingleFieldBuilder<>(
                            getVideoTranscodeConfig(),
                            getParentForChildren(),
                            isClean());
                    this.videoTranscodeConfig = null;
                }
                return this.videoTranscodeConfigFieldBuilder;
            }
        }


        public static MediaConfigBuilder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static MediaConfigBuilder newBuilder(MediaConfig2 prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFromMediaConfig(prototype);
        }


        public MediaConfigBuilder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new MediaConfigBuilder() : (new MediaConfigBuilder()).mergeFromMediaConfig(this);
        }


        public MediaConfigBuilder newBuilderForType() {
            return newBuilder();
        }


        public MediaConfigBuilder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new MediaConfigBuilder(parent);
        }

        public static MediaConfig2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<MediaConfig2> parser() {
            return PARSER;
        }


        public Parser<MediaConfig2> getParserForType() {
            return PARSER;
        }


        public MediaConfig2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }


        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return MediaConfigOuterClass.getMediaConfigFieldAccessorTable().ensureFieldAccessorsInitialized(MediaConfig2.class, MediaConfigBuilder.class);
        }

        public boolean hasCameraConfig() {
            return ((this.bitField0 & 0x1) != 0);
        }

        public MediaConfigOuterClass.CameraConfig getCameraConfig() {
            return (this.cameraConfig == null) ? MediaConfigOuterClass.CameraConfig.getDefaultInstance() : this.cameraConfig;
        }


        public MediaConfigOuterClass.CameraConfigOrBuilder getCameraConfigOrBuilder() {
            return (this.cameraConfig == null) ? MediaConfigOuterClass.CameraConfig.getDefaultInstance() : this.cameraConfig;
        }


        public boolean hasCaptureImageConfig() {
            return ((this.bitField0 & 0x2) != 0);
        }

        public MediaConfigOuterClass.ImageConfig getCaptureImageConfig() {
            return (this.captureImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.captureImageConfig;
        }


        public MediaConfigOuterClass.ImageConfigOrBuilder getCaptureImageConfigOrBuilder() {
            return (this.captureImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.captureImageConfig;
        }


        public boolean hasCaptureVideoConfig() {
            return ((this.bitField0 & 0x4) != 0);
        }

        public MediaConfigOuterClass.VideoConfig getCaptureVideoConfig() {
            return (this.captureVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.captureVideoConfig;
        }


        public MediaConfigOuterClass.VideoConfigOrBuilder getCaptureVideoConfigOrBuilder() {
            return (this.captureVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.captureVideoConfig;
        }


        public boolean hasEditExportImageConfig() {
            return ((this.bitField0 & 0x8) != 0);
        }

        public MediaConfigOuterClass.ImageConfig getEditExportImageConfig() {
            return (this.editExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.editExportImageConfig;
        }


        public MediaConfigOuterClass.ImageConfigOrBuilder getEditExportImageConfigOrBuilder() {
            return (this.editExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.editExportImageConfig;
        }


        public boolean hasEditExportVideoConfig() {
            return ((this.bitField0 & 0x10) != 0);
        }

        public MediaConfigOuterClass.VideoConfig getEditExportVideoConfig() {
            return (this.editExportVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.editExportVideoConfig;
        }


        public MediaConfigOuterClass.VideoConfigOrBuilder getEditExportVideoConfigOrBuilder() {
            return (this.editExportVideoConfig == null) ? MediaConfigOuterClass.VideoConfig.getDefaultInstance() : this.editExportVideoConfig;
        }


        public boolean hasDirectExportImageConfig() {
            return ((this.bitField0 & 0x20) != 0);
        }

        public MediaConfigOuterClass.ImageConfig getDirectExportImageConfig() {
            return (this.directExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.directExportImageConfig;
        }


        public MediaConfigOuterClass.ImageConfigOrBuilder getDirectExportImageConfigOrBuilder() {
            return (this.directExportImageConfig == null) ? MediaConfigOuterClass.ImageConfig.getDefaultInstance() : this.directExportImageConfig;
        }


        public boolean hasVideoTranscodeConfig() {
            return ((this.bitField0 & 0x40) != 0);
        }

        public MediaConfigOuterClass.VideoTranscodeConfig getVideoTranscodeConfig() {
            return (this.videoTranscodeConfig == null) ? MediaConfigOuterClass.VideoTranscodeConfig.getDefaultInstance() : this.videoTranscodeConfig;
        }


        public MediaConfigOuterClass.VideoTranscodeConfigOrBuilder getVideoTranscodeConfigOrBuilder() {
            return (this.videoTranscodeConfig == null) ? MediaConfigOuterClass.VideoTranscodeConfig.getDefaultInstance() : this.videoTranscodeConfig;
        }


        public final boolean isInitialized() {
            byte isInitialized = this.initializedState;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            this.initializedState = 1;
            return true;
        }


        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0 & 0x1) != 0) {
                output.writeMessage(1, getCameraConfig());
            }
            if ((this.bitField0 & 0x2) != 0) {
                output.writeMessage(2, getCaptureImageConfig());
            }
            if ((this.bitField0 & 0x4) != 0) {
                output.writeMessage(3, getCaptureVideoConfig());
            }
            if ((this.bitField0 & 0x8) != 0) {
                output.writeMessage(4, getEditExportImageConfig());
            }
            if ((this.bitField0 & 0x10) != 0) {
                output.writeMessage(5, getEditExportVideoConfig());
            }
            if ((this.bitField0 & 0x20) != 0) {
                output.writeMessage(6, getDirectExportImageConfig());
            }
            if ((this.bitField0 & 0x40) != 0) {
                output.writeMessage(7, getVideoTranscodeConfig());
            }
            getUnknownFields().writeTo(output);
        }


        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) return size;

            size = 0;
            if ((this.bitField0 & 0x1) != 0) {
                size += CodedOutputStream.computeMessageSize(1, getCameraConfig());
            }
            if ((this.bitField0 & 0x2) != 0) {
                size += CodedOutputStream.computeMessageSize(2, getCaptureImageConfig());
            }
            if ((this.bitField0 & 0x4) != 0) {
                size += CodedOutputStream.computeMessageSize(3, getCaptureVideoConfig());
            }
            if ((this.bitField0 & 0x8) != 0) {
                size += CodedOutputStream.computeMessageSize(4, getEditExportImageConfig());
            }
            if ((this.bitField0 & 0x10) != 0) {
                size += CodedOutputStream.computeMessageSize(5, getEditExportVideoConfig());
            }
            if ((this.bitField0 & 0x20) != 0) {
                size += CodedOutputStream.computeMessageSize(6, getDirectExportImageConfig());
            }
            if ((this.bitField0 & 0x40) != 0) {
                size += CodedOutputStream.computeMessageSize(7, getVideoTranscodeConfig());
            }
            size += getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }


        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof MediaConfig2)) {
                return super.equals(obj);
            }
            MediaConfig2 other = (MediaConfig2)obj;

            if (hasCameraConfig() != other.hasCameraConfig()) return false;
            if (hasCameraConfig() &&
                    !getCameraConfig().equals(other.getCameraConfig())) return false;
            if (hasCaptureImageConfig() != other.hasCaptureImageConfig()) return false;
            if (hasCaptureImageConfig() &&
                    !getCaptureImageConfig().equals(other.getCaptureImageConfig())) return false;
            if (hasCaptureVideoConfig() != other.hasCaptureVideoConfig()) return false;
            if (hasCaptureVideoConfig() &&
                    !getCaptureVideoConfig().equals(other.getCaptureVideoConfig())) return false;
            if (hasEditExportImageConfig() != other.hasEditExportImageConfig()) return false;
            if (hasEditExportImageConfig() &&
                    !getEditExportImageConfig().equals(other.getEditExportImageConfig())) return false;
            if (hasEditExportVideoConfig() != other.hasEditExportVideoConfig()) return false;
            if (hasEditExportVideoConfig() &&
                    !getEditExportVideoConfig().equals(other.getEditExportVideoConfig())) return false;
            if (hasDirectExportImageConfig() != other.hasDirectExportImageConfig()) return false;
            if (hasDirectExportImageConfig() &&
                    !getDirectExportImageConfig().equals(other.getDirectExportImageConfig())) return false;
            if (hasVideoTranscodeConfig() != other.hasVideoTranscodeConfig()) return false;
            if (hasVideoTranscodeConfig() &&
                    !getVideoTranscodeConfig().equals(other.getVideoTranscodeConfig())) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }


        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            }

            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            if (hasCameraConfig()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + getCameraConfig().hashCode();
            }
            if (hasCaptureImageConfig()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + getCaptureImageConfig().hashCode();
            }
            if (hasCaptureVideoConfig()) {
                hash = 37 * hash + 3;
                hash = 53 * hash + getCaptureVideoConfig().hashCode();
            }
            if (hasEditExportImageConfig()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + getEditExportImageConfig().hashCode();
            }
            if (hasEditExportVideoConfig()) {
                hash = 37 * hash + 5;
                hash = 53 * hash + getEditExportVideoConfig().hashCode();
            }
            if (hasDirectExportImageConfig()) {
                hash = 37 * hash + 6;
                hash = 53 * hash + getDirectExportImageConfig().hashCode();
            }
            if (hasVideoTranscodeConfig()) {
                hash = 37 * hash + 7;
                hash = 53 * hash + getVideoTranscodeConfig().hashCode();
            }
            hash = 29 * hash + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }


        public static MediaConfig2 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaConfig2 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (MediaConfig2)PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaConfig2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaConfig2 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (MediaConfig2)PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaConfig2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static MediaConfig2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static MediaConfig2 parseFrom(InputStream input) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static MediaConfig2 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static MediaConfig2 parseDelimitedFrom(InputStream input) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static MediaConfig2 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static MediaConfig2 parseFrom(CodedInputStream input) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static MediaConfig2 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (MediaConfig2)GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }


        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", MediaConfig2.class.getName());


            DEFAULT_INSTANCE = new MediaConfig2();


            PARSER = new AbstractParser<MediaConfig2>() {
                public MediaConfigOuterClass.MediaConfig2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    MediaConfigOuterClass.MediaConfig2.MediaConfigBuilder builder = MediaConfigOuterClass.MediaConfig2.newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());

                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());

                    } catch (IOException e) {
                        throw (new InvalidProtocolBufferException(e))
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
        }

    }


    public static interface MediaConfigOrBuilder
            extends MessageOrBuilder {
        boolean hasCameraConfig();

        CameraConfig getCameraConfig();

        CameraConfigOrBuilder getCameraConfigOrBuilder();

        boolean hasCaptureImageConfig();

        ImageConfig getCaptureImageConfig();

        ImageConfigOrBuilder getCaptureImageConfigOrBuilder();

        boolean hasCaptureVideoConfig();

        VideoConfig getCaptureVideoConfig();

        VideoConfigOrBuilder getCaptureVideoConfigOrBuilder();

        boolean hasEditExportImageConfig();

        ImageConfig getEditExportImageConfig();

        ImageConfigOrBuilder getEditExportImageConfigOrBuilder();

        boolean hasEditExportVideoConfig();

        VideoConfig getEditExportVideoConfig();

        VideoConfigOrBuilder getEditExportVideoConfigOrBuilder();

        boolean hasDirectExportImageConfig();

        ImageConfig getDirectExportImageConfig();

        ImageConfigOrBuilder getDirectExportImageConfigOrBuilder();

        boolean hasVideoTranscodeConfig();

        VideoTranscodeConfig getVideoTranscodeConfig();

        VideoTranscodeConfigOrBuilder getVideoTranscodeConfigOrBuilder();
    }

}
