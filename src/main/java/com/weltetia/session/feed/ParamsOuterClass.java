package com.weltetia.session.feed;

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
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ParamsOuterClass {
    private static final Descriptors.Descriptor internal_static_com_weltetia_session_feed_Params_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_com_weltetia_session_feed_Params_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private ParamsOuterClass() {
    }

    public interface ParamsOrBuilder extends MessageOrBuilder {
        String getAllowMediaTypes();

        ByteString getAllowMediaTypesBytes();

        String getDefaultPage();

        ByteString getDefaultPageBytes();

        String getMainPages();

        ByteString getMainPagesBytes();

        String getOldParams();

        ByteString getOldParamsBytes();
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", ParamsOuterClass.class.getName());
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0013params/params.proto\u0012\u0019com.jingdong.session.feed\u001a\fcommon.proto\"\\\n\u0006Params\u0012\u0011\n\toldParams\u0018\u0001 \u0001(\t\u0012\u0011\n\tmainPages\u0018\u0002 \u0001(\t\u0012\u0013\n\u000bdefaultPage\u0018\u0003 \u0001(\t\u0012\u0017\n\u000fallowMediaTypes\u0018\u0004 \u0001(\tB\u0007\u00a2\u0002\u0004JDMMb\u0006proto3"}, new Descriptors.FileDescriptor[]{CommonOuterClass.getDescriptor()});
        Descriptors.Descriptor descriptor2 = getDescriptor().getMessageTypes().get(0);
        internal_static_com_weltetia_session_feed_Params_descriptor = descriptor2;
        internal_static_com_weltetia_session_feed_Params_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(descriptor2, new String[]{"OldParams", "MainPages", "DefaultPage", "AllowMediaTypes"});
        descriptor.resolveAllFeaturesImmutable();
        CommonOuterClass.getDescriptor();
    }

    public static final class Params extends GeneratedMessage implements ParamsOrBuilder {
        public static final int ALLOWMEDIATYPES_FIELD_NUMBER = 4;
        public static final int DEFAULTPAGE_FIELD_NUMBER = 3;
        public static final int MAINPAGES_FIELD_NUMBER = 2;
        public static final int OLDPARAMS_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private volatile Object allowMediaTypes_;
        private volatile Object defaultPage_;
        private volatile Object mainPages_;
        private byte memoizedIsInitialized;
        private volatile Object oldParams_;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", Params.class.getName());
        }

        private static final Params DEFAULT_INSTANCE = new Params();
        private static final Parser<Params> PARSER = new AbstractParser<Params>() {
            @Override
            public Params parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = Params.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };

        private Params(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.oldParams_ = "";
            this.mainPages_ = "";
            this.defaultPage_ = "";
            this.allowMediaTypes_ = "";
            this.memoizedIsInitialized = -1;
        }

        private Params() {
            this.oldParams_ = "";
            this.mainPages_ = "";
            this.defaultPage_ = "";
            this.allowMediaTypes_ = "";
            this.memoizedIsInitialized = -1;
            this.oldParams_ = "";
            this.mainPages_ = "";
            this.defaultPage_ = "";
            this.allowMediaTypes_ = "";
        }

        public static Params getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return internal_static_com_weltetia_session_feed_Params_descriptor;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return internal_static_com_weltetia_session_feed_Params_fieldAccessorTable.ensureFieldAccessorsInitialized(Params.class, Builder.class);
        }

        @Override
        public String getOldParams() {
            Object ref = this.oldParams_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.oldParams_ = s;
            return s;
        }

        @Override
        public ByteString getOldParamsBytes() {
            Object ref = this.oldParams_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.oldParams_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getMainPages() {
            Object ref = this.mainPages_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.mainPages_ = s;
            return s;
        }

        @Override
        public ByteString getMainPagesBytes() {
            Object ref = this.mainPages_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.mainPages_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getDefaultPage() {
            Object ref = this.defaultPage_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.defaultPage_ = s;
            return s;
        }

        @Override
        public ByteString getDefaultPageBytes() {
            Object ref = this.defaultPage_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.defaultPage_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getAllowMediaTypes() {
            Object ref = this.allowMediaTypes_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.allowMediaTypes_ = s;
            return s;
        }

        @Override
        public ByteString getAllowMediaTypesBytes() {
            Object ref = this.allowMediaTypes_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.allowMediaTypes_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessage.isStringEmpty(this.oldParams_)) {
                GeneratedMessage.writeString(output, 1, this.oldParams_);
            }
            if (!GeneratedMessage.isStringEmpty(this.mainPages_)) {
                GeneratedMessage.writeString(output, 2, this.mainPages_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultPage_)) {
                GeneratedMessage.writeString(output, 3, this.defaultPage_);
            }
            if (!GeneratedMessage.isStringEmpty(this.allowMediaTypes_)) {
                GeneratedMessage.writeString(output, 4, this.allowMediaTypes_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!GeneratedMessage.isStringEmpty(this.oldParams_)) {
                size2 = 0 + GeneratedMessage.computeStringSize(1, this.oldParams_);
            }
            if (!GeneratedMessage.isStringEmpty(this.mainPages_)) {
                size2 += GeneratedMessage.computeStringSize(2, this.mainPages_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultPage_)) {
                size2 += GeneratedMessage.computeStringSize(3, this.defaultPage_);
            }
            if (!GeneratedMessage.isStringEmpty(this.allowMediaTypes_)) {
                size2 += GeneratedMessage.computeStringSize(4, this.allowMediaTypes_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Params)) {
                return super.equals(obj);
            }
            Params other = (Params) obj;
            if (!getOldParams().equals(other.getOldParams())) {
                return false;
            }
            if (!getMainPages().equals(other.getMainPages())) {
                return false;
            }
            if (!getDefaultPage().equals(other.getDefaultPage())) {
                return false;
            }
            if (!getAllowMediaTypes().equals(other.getAllowMediaTypes())) {
                return false;
            }
            return getUnknownFields().equals(other.getUnknownFields());
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = (19 * 41) + getDescriptor().hashCode();
            int hash2 = (53 * ((37 * ((53 * ((37 * ((53 * ((37 * ((53 * ((37 * hash) + 1)) + getOldParams().hashCode())) + 2)) + getMainPages().hashCode())) + 3)) + getDefaultPage().hashCode())) + 4)) + getAllowMediaTypes().hashCode();
            int hash3 = (29 * hash2) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash3;
            return hash3;
        }

        public static Params parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Params parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Params parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Params parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Params parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Params parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Params parseFrom(InputStream input) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static Params parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Params parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static Params parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Params parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static Params parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Params prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            if (this == DEFAULT_INSTANCE) {
                return new Builder();
            }
            return new Builder().mergeFrom(this);
        }

        @Override
        public Params getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Params> parser() {
            return PARSER;
        }

        @Override
        public Parser<Params> getParserForType() {
            return PARSER;
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements ParamsOrBuilder {
            private int bitField0_;
            private Object allowMediaTypes_;
            private Object defaultPage_;
            private Object mainPages_;
            private Object oldParams_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ParamsOuterClass.internal_static_com_weltetia_session_feed_Params_descriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ParamsOuterClass.internal_static_com_weltetia_session_feed_Params_fieldAccessorTable.ensureFieldAccessorsInitialized(Params.class, Builder.class);
            }

            private Builder() {
                this.oldParams_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
            }

            private Builder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.oldParams_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.oldParams_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ParamsOuterClass.internal_static_com_weltetia_session_feed_Params_descriptor;
            }

            @Override
            public Params getDefaultInstanceForType() {
                return Params.getDefaultInstance();
            }

            @Override
            public Params build() {
                Params result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }

            @Override
            public Params buildPartial() {
                Params result = new Params(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            private void buildPartial0(Params result) {
                int i = this.bitField0_;
                if ((i & 1) != 0) {
                    result.oldParams_ = this.oldParams_;
                }
                if ((i & 2) != 0) {
                    result.mainPages_ = this.mainPages_;
                }
                if ((i & 4) != 0) {
                    result.defaultPage_ = this.defaultPage_;
                }
                if ((i & 8) != 0) {
                    result.allowMediaTypes_ = this.allowMediaTypes_;
                }
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof Params) {
                    return mergeFrom((Params) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Params other) {
                if (other == Params.getDefaultInstance()) {
                    return this;
                }
                if (!other.getOldParams().isEmpty()) {
                    this.oldParams_ = other.oldParams_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (!other.getMainPages().isEmpty()) {
                    this.mainPages_ = other.mainPages_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                if (!other.getDefaultPage().isEmpty()) {
                    this.defaultPage_ = other.defaultPage_;
                    this.bitField0_ |= 4;
                    onChanged();
                }
                if (!other.getAllowMediaTypes().isEmpty()) {
                    this.allowMediaTypes_ = other.allowMediaTypes_;
                    this.bitField0_ |= 8;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag != 10) {
                                if (tag != 18) {
                                    if (tag != 26) {
                                        if (tag != 34) {
                                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                                done = true;
                                            }
                                        } else {
                                            this.allowMediaTypes_ = input.readStringRequireUtf8();
                                            this.bitField0_ |= 8;
                                        }
                                    } else {
                                        this.defaultPage_ = input.readStringRequireUtf8();
                                        this.bitField0_ |= 4;
                                    }
                                } else {
                                    this.mainPages_ = input.readStringRequireUtf8();
                                    this.bitField0_ |= 2;
                                }
                            } else {
                                this.oldParams_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            }
                        } else {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            @Override
            public String getOldParams() {
                Object ref = this.oldParams_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.oldParams_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getOldParamsBytes() {
                Object ref = this.oldParams_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.oldParams_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setOldParams(String value) {
                Objects.requireNonNull(value);
                this.oldParams_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder clearOldParams() {
                this.oldParams_ = Params.getDefaultInstance().getOldParams();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setOldParamsBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.oldParams_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            @Override
            public String getMainPages() {
                Object ref = this.mainPages_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.mainPages_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getMainPagesBytes() {
                Object ref = this.mainPages_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.mainPages_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setMainPages(String value) {
                Objects.requireNonNull(value);
                this.mainPages_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearMainPages() {
                this.mainPages_ = Params.getDefaultInstance().getMainPages();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setMainPagesBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.mainPages_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            @Override
            public String getDefaultPage() {
                Object ref = this.defaultPage_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.defaultPage_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getDefaultPageBytes() {
                Object ref = this.defaultPage_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.defaultPage_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setDefaultPage(String value) {
                Objects.requireNonNull(value);
                this.defaultPage_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder clearDefaultPage() {
                this.defaultPage_ = Params.getDefaultInstance().getDefaultPage();
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder setDefaultPageBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.defaultPage_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            @Override
            public String getAllowMediaTypes() {
                Object ref = this.allowMediaTypes_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.allowMediaTypes_ = s;
                    return s;
                }
                return (String) ref;
            }

            @Override
            public ByteString getAllowMediaTypesBytes() {
                Object ref = this.allowMediaTypes_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.allowMediaTypes_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            public Builder setAllowMediaTypes(String value) {
                Objects.requireNonNull(value);
                this.allowMediaTypes_ = value;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder clearAllowMediaTypes() {
                this.allowMediaTypes_ = Params.getDefaultInstance().getAllowMediaTypes();
                this.bitField0_ &= -9;
                onChanged();
                return this;
            }

            public Builder setAllowMediaTypesBytes(ByteString value) {
                Objects.requireNonNull(value);
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.allowMediaTypes_ = value;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }
        }

        @Override
        public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new Builder(parent);
        }
    }
}
