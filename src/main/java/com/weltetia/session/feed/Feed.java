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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class Feed {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_weltetia_session_feed_Business_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_com_weltetia_session_feed_Business_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_weltetia_session_feed_PhotoMeta_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_com_weltetia_session_feed_PhotoMeta_fieldAccessorTable;

    public interface BusinessOrBuilder extends MessageOrBuilder {
        String getBusinessId();

        ByteString getBusinessIdBytes();

        String getParams();

        ByteString getParamsBytes();
    }

    public interface PhotoMetaOrBuilder extends MessageOrBuilder {
        Business getBusiness();

        BusinessOrBuilder getBusinessOrBuilder();

        CommonOuterClass.Common getCommon();

        CommonOuterClass.CommonOrBuilder getCommonOrBuilder();

        EditOuterClass.Edit getEdit();

        EditOuterClass.EditOrBuilder getEditOrBuilder();

        PhotoType getPhotoType();

        int getPhotoTypeValue();

        PublishOuterClass.Publish getPublish();

        PublishOuterClass.PublishOrBuilder getPublishOrBuilder();

        RecordOuterClass.Record getRecord();

        RecordOuterClass.RecordOrBuilder getRecordOrBuilder();

        VideoInfoOuterClass.VideoInfo getVideoInfo();

        VideoInfoOuterClass.VideoInfoOrBuilder getVideoInfoOrBuilder();

        boolean hasBusiness();

        boolean hasCommon();

        boolean hasEdit();

        boolean hasPublish();

        boolean hasRecord();

        boolean hasVideoInfo();
    }

    public enum PhotoType implements ProtocolMessageEnum {
        UNKNOWN_TYPE(0),
        RECORD_VIDEO(1),
        RECORD_PICTURE(2),
        IMPORT_VIDEO(3),
        IMPORT_PICTURE(4),
        UNRECOGNIZED(-1);
        
        public static final int IMPORT_PICTURE_VALUE = 4;
        public static final int IMPORT_VIDEO_VALUE = 3;
        public static final int RECORD_PICTURE_VALUE = 2;
        public static final int RECORD_VIDEO_VALUE = 1;
        public static final int UNKNOWN_TYPE_VALUE = 0;
        private static final Internal.EnumLiteMap<PhotoType> internalValueMap;
        private static final PhotoType[] VALUES;
        private final int value;

        PhotoType(int value) {
            this.value = value;
        }

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", PhotoType.class.getName());
            internalValueMap = new Internal.EnumLiteMap<PhotoType>() {
                @Override
                public PhotoType findValueByNumber(int number) {
                    return PhotoType.forNumber(number);
                }
            };
            VALUES = values();
        }

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static PhotoType valueOf(int value) {
            return forNumber(value);
        }

        public static PhotoType forNumber(int value) {
            if (value == 0) {
                return UNKNOWN_TYPE;
            }
            if (value == 1) {
                return RECORD_VIDEO;
            }
            if (value == 2) {
                return RECORD_PICTURE;
            }
            if (value == 3) {
                return IMPORT_VIDEO;
            }
            if (value != 4) {
                return null;
            }
            return IMPORT_PICTURE;
        }

        public static Internal.EnumLiteMap<PhotoType> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            if (this != UNRECOGNIZED) {
                return getDescriptor().getValues().get(ordinal());
            }
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return Feed.getDescriptor().getEnumTypes().get(0);
        }

        public static PhotoType valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }
    }

    private Feed() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static final class Business extends GeneratedMessage implements BusinessOrBuilder {
        public static final int BUSINESSID_FIELD_NUMBER = 1;
        public static final int PARAMS_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private volatile Object businessId_;
        private byte memoizedIsInitialized;
        private volatile Object params_;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", Business.class.getName());
        }

        private static final Business DEFAULT_INSTANCE = new Business();
        private static final Parser<Business> PARSER = new AbstractParser<Business>() {
            @Override
            public Business parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = Business.newBuilder();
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

        public static void access$700(ByteString value) throws IllegalArgumentException {
            AbstractMessageLite.checkByteStringIsUtf8(value);
        }

        public static void access$800(ByteString value) throws IllegalArgumentException {
            AbstractMessageLite.checkByteStringIsUtf8(value);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!GeneratedMessage.isStringEmpty(this.businessId_)) {
                size2 = 0 + GeneratedMessage.computeStringSize(1, this.businessId_);
            }
            if (!GeneratedMessage.isStringEmpty(this.params_)) {
                size2 += GeneratedMessage.computeStringSize(2, this.params_);
            }
            int size3 = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size3;
            return size3;
        }

        @Override
        public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements BusinessOrBuilder {
            private int bitField0_;
            private Object businessId_;
            private Object params_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Feed.internal_static_com_weltetia_session_feed_Business_descriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Feed.internal_static_com_weltetia_session_feed_Business_fieldAccessorTable.ensureFieldAccessorsInitialized(Business.class, Builder.class);
            }

            private Builder() {
                this.businessId_ = "";
                this.params_ = "";
            }

            private Builder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.businessId_ = "";
                this.params_ = "";
            }


            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.businessId_ = "";
                this.params_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Feed.internal_static_com_weltetia_session_feed_Business_descriptor;
            }

            @Override
            public Business getDefaultInstanceForType() {
                return Business.getDefaultInstance();
            }

            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            @Override
            public Business build() {
                Business result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            public MessageLite build_2() {
                return build();
            }

            @Override
            public Business buildPartial() {
                Business result = new Business(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            public MessageLite buildPartial_2() {
                return buildPartial();
            }

            private void buildPartial0(Business result) {
                int from_bitField0_ = this.bitField0_;
                if ((from_bitField0_ & 1) != 0) {
                    result.businessId_ = this.businessId_;
                }
                if ((from_bitField0_ & 2) != 0) {
                    result.params_ = this.params_;
                }
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof Business) {
                    return mergeFrom((Business) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(Business other) {
                if (other == Business.getDefaultInstance()) {
                    return this;
                }
                if (!other.getBusinessId().isEmpty()) {
                    this.businessId_ = other.businessId_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (!other.getParams().isEmpty()) {
                    this.params_ = other.params_;
                    this.bitField0_ |= 2;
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

            public Message.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            // Reads tagged fields until the end of input or a tag that can't be kept as an unknown field.
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    this.businessId_ = input.readStringRequireUtf8();
                                    this.bitField0_ |= 1;
                                    break;
                                case 18:
                                    this.params_ = input.readStringRequireUtf8();
                                    this.bitField0_ |= 2;
                                    break;
                                default:
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable e) {
                        onChanged();
                        throw e;
                    }
                }
                onChanged();
                return this;
            }

            @Override
            public String getBusinessId() {
                Object obj = this.businessId_;
                if (!(obj instanceof String)) {
                    String s = ((ByteString) obj).toStringUtf8();
                    this.businessId_ = s;
                    return s;
                }
                return (String) obj;
            }

            @Override
            public ByteString getBusinessIdBytes() {
                Object obj = this.businessId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.businessId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setBusinessId(String value) {
                value.getClass();
                this.businessId_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder clearBusinessId() {
                this.businessId_ = Business.getDefaultInstance().getBusinessId();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setBusinessIdBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.businessId_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            @Override
            public String getParams() {
                Object obj = this.params_;
                if (!(obj instanceof String)) {
                    String s = ((ByteString) obj).toStringUtf8();
                    this.params_ = s;
                    return s;
                }
                return (String) obj;
            }

            @Override
            public ByteString getParamsBytes() {
                Object obj = this.params_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.params_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setParams(String value) {
                value.getClass();
                this.params_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearParams() {
                this.params_ = Business.getDefaultInstance().getParams();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setParamsBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.params_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }
        }

        private Business(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.businessId_ = "";
            this.params_ = "";
            this.memoizedIsInitialized = (byte) -1;
        }

        private Business() {
            this.businessId_ = "";
            this.params_ = "";
            this.memoizedIsInitialized = (byte) -1;
            this.businessId_ = "";
            this.params_ = "";
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Feed.internal_static_com_weltetia_session_feed_Business_descriptor;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Feed.internal_static_com_weltetia_session_feed_Business_fieldAccessorTable.ensureFieldAccessorsInitialized(Business.class, Builder.class);
        }

        @Override
        public String getBusinessId() {
            Object ref = this.businessId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.businessId_ = s;
            return s;
        }

        @Override
        public ByteString getBusinessIdBytes() {
            Object ref = this.businessId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.businessId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public String getParams() {
            Object ref = this.params_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.params_ = s;
            return s;
        }

        @Override
        public ByteString getParamsBytes() {
            Object ref = this.params_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.params_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!GeneratedMessage.isStringEmpty(this.businessId_)) {
                GeneratedMessage.writeString(output, 1, this.businessId_);
            }
            if (!GeneratedMessage.isStringEmpty(this.params_)) {
                GeneratedMessage.writeString(output, 2, this.params_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Business)) {
                return super.equals(obj);
            }
            Business other = (Business) obj;
            if (getBusinessId().equals(other.getBusinessId()) && getParams().equals(other.getParams()) && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = ((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getBusinessId().hashCode()) * 37) + 2) * 53) + getParams().hashCode();
            int hash2 = (hash * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static Business parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Business parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Business parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Business parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Business parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Business parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Business parseFrom(InputStream input) throws IOException {
            return (Business) GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static Business parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Business) GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Business parseDelimitedFrom(InputStream input) throws IOException {
            return (Business) GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static Business parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Business) GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Business parseFrom(CodedInputStream input) throws IOException {
            return (Business) GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static Business parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Business) GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Business prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public static Parser<Business> parser() {
            return PARSER;
        }

        @Override
        public Parser<Business> getParserForType() {
            return PARSER;
        }

        @Override
        public Business getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static Business getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public static final class PhotoMeta extends GeneratedMessage implements PhotoMetaOrBuilder {
        public static final int BUSINESS_FIELD_NUMBER = 6;
        public static final int COMMON_FIELD_NUMBER = 1;
        public static final int EDIT_FIELD_NUMBER = 4;
        public static final int PHOTOTYPE_FIELD_NUMBER = 7;
        public static final int PUBLISH_FIELD_NUMBER = 5;
        public static final int RECORD_FIELD_NUMBER = 3;
        public static final int VIDEOINFO_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private Business business_;
        private CommonOuterClass.Common common_;
        private EditOuterClass.Edit edit_;
        private int photoType_;
        private PublishOuterClass.Publish publish_;
        private RecordOuterClass.Record record_;
        private VideoInfoOuterClass.VideoInfo videoInfo_;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", PhotoMeta.class.getName());
        }

        private static final PhotoMeta DEFAULT_INSTANCE = new PhotoMeta();
        private static final Parser<PhotoMeta> PARSER = new AbstractParser<PhotoMeta>() {
            @Override
            public PhotoMeta parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = PhotoMeta.newBuilder();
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
        private byte memoizedIsInitialized;

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            int size2 = this.bitField0_;
            int size3 = 0;
            if ((size2 & 1) != 0) {
                size3 = 0 + CodedOutputStream.computeMessageSize(1, getCommon());
            }
            if ((this.bitField0_ & 2) != 0) {
                size3 += CodedOutputStream.computeMessageSize(2, getVideoInfo());
            }
            if ((this.bitField0_ & 4) != 0) {
                size3 += CodedOutputStream.computeMessageSize(3, getRecord());
            }
            if ((this.bitField0_ & 8) != 0) {
                size3 += CodedOutputStream.computeMessageSize(4, getEdit());
            }
            if ((this.bitField0_ & 16) != 0) {
                size3 += CodedOutputStream.computeMessageSize(5, getPublish());
            }
            if ((this.bitField0_ & 32) != 0) {
                size3 += CodedOutputStream.computeMessageSize(6, getBusiness());
            }
            if (this.photoType_ != PhotoType.UNKNOWN_TYPE.getNumber()) {
                size3 += CodedOutputStream.computeEnumSize(7, this.photoType_);
            }
            int size4 = size3 + getUnknownFields().getSerializedSize();
            this.memoizedSize = size4;
            return size4;
        }

        @Override
        public Builder newBuilderForType(AbstractMessage.BuilderParent parent) {
            return new Builder(parent);
        }

        public MessageLite getDefaultInstanceForType_2() {
            return getDefaultInstanceForType();
        }

        public MessageLite.Builder toBuilder_2() {
            return toBuilder();
        }

        public MessageLite.Builder newBuilderForType_2() {
            return newBuilderForType();
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PhotoMetaOrBuilder {
            private int bitField0_;
            private SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> businessBuilder_;

            private Business business_;

            private CommonOuterClass.Common common_;
            private SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> commonBuilder_;

            private EditOuterClass.Edit edit_;
            private SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> editBuilder_;
            private int photoType_;

            private PublishOuterClass.Publish publish_;
            private SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> publishBuilder_;

            private RecordOuterClass.Record record_;
            private SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> recordBuilder_;

            private VideoInfoOuterClass.VideoInfo videoInfo_;
            private SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> videoInfoBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Feed.internal_static_com_weltetia_session_feed_PhotoMeta_descriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return Feed.internal_static_com_weltetia_session_feed_PhotoMeta_fieldAccessorTable.ensureFieldAccessorsInitialized(PhotoMeta.class, Builder.class);
            }

            private Builder() {
                this.photoType_ = 0;
                maybeForceBuilderInitialization();
            }

            private Builder(AbstractMessage.BuilderParent parent) {
                super(parent);
                this.photoType_ = 0;
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getCommonFieldBuilder();
                    getVideoInfoFieldBuilder();
                    getRecordFieldBuilder();
                    getEditFieldBuilder();
                    getPublishFieldBuilder();
                    getBusinessFieldBuilder();
                }
            }


            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.common_ = null;
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.commonBuilder_ = null;
                }
                this.videoInfo_ = null;
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder2 = this.videoInfoBuilder_;
                if (singleFieldBuilder2 != null) {
                    singleFieldBuilder2.dispose();
                    this.videoInfoBuilder_ = null;
                }
                this.record_ = null;
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder3 = this.recordBuilder_;
                if (singleFieldBuilder3 != null) {
                    singleFieldBuilder3.dispose();
                    this.recordBuilder_ = null;
                }
                this.edit_ = null;
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder4 = this.editBuilder_;
                if (singleFieldBuilder4 != null) {
                    singleFieldBuilder4.dispose();
                    this.editBuilder_ = null;
                }
                this.publish_ = null;
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder5 = this.publishBuilder_;
                if (singleFieldBuilder5 != null) {
                    singleFieldBuilder5.dispose();
                    this.publishBuilder_ = null;
                }
                this.business_ = null;
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder6 = this.businessBuilder_;
                if (singleFieldBuilder6 != null) {
                    singleFieldBuilder6.dispose();
                    this.businessBuilder_ = null;
                }
                this.photoType_ = 0;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return Feed.internal_static_com_weltetia_session_feed_PhotoMeta_descriptor;
            }

            @Override
            public PhotoMeta getDefaultInstanceForType() {
                return PhotoMeta.getDefaultInstance();
            }

            public MessageLite getDefaultInstanceForType_2() {
                return getDefaultInstanceForType();
            }

            @Override
            public PhotoMeta build() {
                PhotoMeta result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            public MessageLite build_2() {
                return build();
            }

            @Override
            public PhotoMeta buildPartial() {
                PhotoMeta result = new PhotoMeta(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            public MessageLite buildPartial_2() {
                return buildPartial();
            }

            private void buildPartial0(PhotoMeta result) {
                int to_bitField0_;
                int from_bitField0_ = this.bitField0_;
                if ((from_bitField0_ & 1) != 0) {
                    SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                    result.common_ = singleFieldBuilder == null ? this.common_ : singleFieldBuilder.build();
                    to_bitField0_ = 0 | 1;
                } else {
                    to_bitField0_ = 0;
                }
                if ((from_bitField0_ & 2) != 0) {
                    SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder2 = this.videoInfoBuilder_;
                    result.videoInfo_ = singleFieldBuilder2 == null ? this.videoInfo_ : singleFieldBuilder2.build();
                    to_bitField0_ |= 2;
                }
                if ((from_bitField0_ & 4) != 0) {
                    SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder3 = this.recordBuilder_;
                    result.record_ = singleFieldBuilder3 == null ? this.record_ : singleFieldBuilder3.build();
                    to_bitField0_ |= 4;
                }
                if ((from_bitField0_ & 8) != 0) {
                    SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder4 = this.editBuilder_;
                    result.edit_ = singleFieldBuilder4 == null ? this.edit_ : singleFieldBuilder4.build();
                    to_bitField0_ |= 8;
                }
                if ((from_bitField0_ & 16) != 0) {
                    SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder5 = this.publishBuilder_;
                    result.publish_ = singleFieldBuilder5 == null ? this.publish_ : singleFieldBuilder5.build();
                    to_bitField0_ |= 16;
                }
                if ((from_bitField0_ & 32) != 0) {
                    SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder6 = this.businessBuilder_;
                    result.business_ = singleFieldBuilder6 == null ? this.business_ : singleFieldBuilder6.build();
                    to_bitField0_ |= 32;
                }
                if ((from_bitField0_ & 64) != 0) {
                    result.photoType_ = this.photoType_;
                }
                PhotoMeta.access$2276(result, to_bitField0_);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof PhotoMeta) {
                    return mergeFrom((PhotoMeta) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(PhotoMeta other) {
                if (other == PhotoMeta.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCommon()) {
                    mergeCommon(other.getCommon());
                }
                if (other.hasVideoInfo()) {
                    mergeVideoInfo(other.getVideoInfo());
                }
                if (other.hasRecord()) {
                    mergeRecord(other.getRecord());
                }
                if (other.hasEdit()) {
                    mergeEdit(other.getEdit());
                }
                if (other.hasPublish()) {
                    mergePublish(other.getPublish());
                }
                if (other.hasBusiness()) {
                    mergeBusiness(other.getBusiness());
                }
                if (other.photoType_ != 0) {
                    setPhotoTypeValue(other.getPhotoTypeValue());
                }
                mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Message.Builder mergeFrom_5(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            // Reads tagged fields until the end of input or a tag that can't be kept as an unknown field.
            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Objects.requireNonNull(extensionRegistry);
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    input.readMessage(getCommonFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 1;
                                    break;
                                case 18:
                                    input.readMessage(getVideoInfoFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 2;
                                    break;
                                case 26:
                                    input.readMessage(getRecordFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 4;
                                    break;
                                case 34:
                                    input.readMessage(getEditFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 8;
                                    break;
                                case 42:
                                    input.readMessage(getPublishFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 16;
                                    break;
                                case 50:
                                    input.readMessage(getBusinessFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 32;
                                    break;
                                case 56:
                                    this.photoType_ = input.readEnum();
                                    this.bitField0_ |= 64;
                                    break;
                                default:
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable e) {
                        onChanged();
                        throw e;
                    }
                }
                onChanged();
                return this;
            }

            @Override
            public boolean hasCommon() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public CommonOuterClass.Common getCommon() {
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder == null) {
                    CommonOuterClass.Common common = this.common_;
                    return common == null ? CommonOuterClass.Common.getDefaultInstance() : common;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setCommon(CommonOuterClass.Common value) {
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.common_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder setCommon(CommonOuterClass.Common.Builder builderForValue) {
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder == null) {
                    this.common_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder mergeCommon(CommonOuterClass.Common value) {
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 1) != 0) {
                        CommonOuterClass.Common common = this.common_;
                        if (common != null && common != CommonOuterClass.Common.getDefaultInstance()) {
                            getCommonBuilder().mergeFrom(value);
                        } else {
                            this.common_ = value;
                        }
                    } else {
                        this.common_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.common_ != null) {
                    this.bitField0_ |= 1;
                    onChanged();
                }
                return this;
            }

            public Builder clearCommon() {
                this.bitField0_ &= -2;
                this.common_ = null;
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.commonBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public CommonOuterClass.Common.Builder getCommonBuilder() {
                this.bitField0_ |= 1;
                onChanged();
                return getCommonFieldBuilder().getBuilder();
            }

            @Override
            public CommonOuterClass.CommonOrBuilder getCommonOrBuilder() {
                SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> singleFieldBuilder = this.commonBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                CommonOuterClass.Common common = this.common_;
                return common == null ? CommonOuterClass.Common.getDefaultInstance() : common;
            }

            private SingleFieldBuilder<CommonOuterClass.Common, CommonOuterClass.Common.Builder, CommonOuterClass.CommonOrBuilder> getCommonFieldBuilder() {
                if (this.commonBuilder_ == null) {
                    this.commonBuilder_ = new SingleFieldBuilder<>(getCommon(), getParentForChildren(), isClean());
                    this.common_ = null;
                }
                return this.commonBuilder_;
            }

            @Override
            public boolean hasVideoInfo() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public VideoInfoOuterClass.VideoInfo getVideoInfo() {
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder == null) {
                    VideoInfoOuterClass.VideoInfo videoInfo = this.videoInfo_;
                    return videoInfo == null ? VideoInfoOuterClass.VideoInfo.getDefaultInstance() : videoInfo;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setVideoInfo(VideoInfoOuterClass.VideoInfo value) {
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.videoInfo_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder setVideoInfo(VideoInfoOuterClass.VideoInfo.Builder builderForValue) {
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder == null) {
                    this.videoInfo_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder mergeVideoInfo(VideoInfoOuterClass.VideoInfo value) {
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 2) != 0) {
                        VideoInfoOuterClass.VideoInfo videoInfo = this.videoInfo_;
                        if (videoInfo != null && videoInfo != VideoInfoOuterClass.VideoInfo.getDefaultInstance()) {
                            getVideoInfoBuilder().mergeFrom(value);
                        } else {
                            this.videoInfo_ = value;
                        }
                    } else {
                        this.videoInfo_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.videoInfo_ != null) {
                    this.bitField0_ |= 2;
                    onChanged();
                }
                return this;
            }

            public Builder clearVideoInfo() {
                this.bitField0_ &= -3;
                this.videoInfo_ = null;
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.videoInfoBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public VideoInfoOuterClass.VideoInfo.Builder getVideoInfoBuilder() {
                this.bitField0_ |= 2;
                onChanged();
                return getVideoInfoFieldBuilder().getBuilder();
            }

            @Override
            public VideoInfoOuterClass.VideoInfoOrBuilder getVideoInfoOrBuilder() {
                SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> singleFieldBuilder = this.videoInfoBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                VideoInfoOuterClass.VideoInfo videoInfo = this.videoInfo_;
                return videoInfo == null ? VideoInfoOuterClass.VideoInfo.getDefaultInstance() : videoInfo;
            }

            private SingleFieldBuilder<VideoInfoOuterClass.VideoInfo, VideoInfoOuterClass.VideoInfo.Builder, VideoInfoOuterClass.VideoInfoOrBuilder> getVideoInfoFieldBuilder() {
                if (this.videoInfoBuilder_ == null) {
                    this.videoInfoBuilder_ = new SingleFieldBuilder<>(getVideoInfo(), getParentForChildren(), isClean());
                    this.videoInfo_ = null;
                }
                return this.videoInfoBuilder_;
            }

            @Override
            public boolean hasRecord() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            public RecordOuterClass.Record getRecord() {
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder == null) {
                    RecordOuterClass.Record record = this.record_;
                    return record == null ? RecordOuterClass.Record.getDefaultInstance() : record;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setRecord(RecordOuterClass.Record value) {
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.record_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder setRecord(RecordOuterClass.Record.Builder builderForValue) {
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder == null) {
                    this.record_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder mergeRecord(RecordOuterClass.Record value) {
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 4) != 0) {
                        RecordOuterClass.Record record = this.record_;
                        if (record != null && record != RecordOuterClass.Record.getDefaultInstance()) {
                            getRecordBuilder().mergeFrom(value);
                        } else {
                            this.record_ = value;
                        }
                    } else {
                        this.record_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.record_ != null) {
                    this.bitField0_ |= 4;
                    onChanged();
                }
                return this;
            }

            public Builder clearRecord() {
                this.bitField0_ &= -5;
                this.record_ = null;
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.recordBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public RecordOuterClass.Record.Builder getRecordBuilder() {
                this.bitField0_ |= 4;
                onChanged();
                return getRecordFieldBuilder().getBuilder();
            }

            @Override
            public RecordOuterClass.RecordOrBuilder getRecordOrBuilder() {
                SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> singleFieldBuilder = this.recordBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                RecordOuterClass.Record record = this.record_;
                return record == null ? RecordOuterClass.Record.getDefaultInstance() : record;
            }

            private SingleFieldBuilder<RecordOuterClass.Record, RecordOuterClass.Record.Builder, RecordOuterClass.RecordOrBuilder> getRecordFieldBuilder() {
                if (this.recordBuilder_ == null) {
                    this.recordBuilder_ = new SingleFieldBuilder<>(getRecord(), getParentForChildren(), isClean());
                    this.record_ = null;
                }
                return this.recordBuilder_;
            }

            @Override
            public boolean hasEdit() {
                return (this.bitField0_ & 8) != 0;
            }

            @Override
            public EditOuterClass.Edit getEdit() {
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder == null) {
                    EditOuterClass.Edit edit = this.edit_;
                    return edit == null ? EditOuterClass.Edit.getDefaultInstance() : edit;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setEdit(EditOuterClass.Edit value) {
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.edit_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder setEdit(EditOuterClass.Edit.Builder builderForValue) {
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder == null) {
                    this.edit_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder mergeEdit(EditOuterClass.Edit value) {
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 8) != 0) {
                        EditOuterClass.Edit edit = this.edit_;
                        if (edit != null && edit != EditOuterClass.Edit.getDefaultInstance()) {
                            getEditBuilder().mergeFrom(value);
                        } else {
                            this.edit_ = value;
                        }
                    } else {
                        this.edit_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.edit_ != null) {
                    this.bitField0_ |= 8;
                    onChanged();
                }
                return this;
            }

            public Builder clearEdit() {
                this.bitField0_ &= -9;
                this.edit_ = null;
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.editBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public EditOuterClass.Edit.Builder getEditBuilder() {
                this.bitField0_ |= 8;
                onChanged();
                return getEditFieldBuilder().getBuilder();
            }

            @Override
            public EditOuterClass.EditOrBuilder getEditOrBuilder() {
                SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> singleFieldBuilder = this.editBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                EditOuterClass.Edit edit = this.edit_;
                return edit == null ? EditOuterClass.Edit.getDefaultInstance() : edit;
            }

            private SingleFieldBuilder<EditOuterClass.Edit, EditOuterClass.Edit.Builder, EditOuterClass.EditOrBuilder> getEditFieldBuilder() {
                if (this.editBuilder_ == null) {
                    this.editBuilder_ = new SingleFieldBuilder<>(getEdit(), getParentForChildren(), isClean());
                    this.edit_ = null;
                }
                return this.editBuilder_;
            }

            @Override
            public boolean hasPublish() {
                return (this.bitField0_ & 16) != 0;
            }

            @Override
            public PublishOuterClass.Publish getPublish() {
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder == null) {
                    PublishOuterClass.Publish publish = this.publish_;
                    return publish == null ? PublishOuterClass.Publish.getDefaultInstance() : publish;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setPublish(PublishOuterClass.Publish value) {
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.publish_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder setPublish(PublishOuterClass.Publish.Builder builderForValue) {
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder == null) {
                    this.publish_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder mergePublish(PublishOuterClass.Publish value) {
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 16) != 0) {
                        PublishOuterClass.Publish publish = this.publish_;
                        if (publish != null && publish != PublishOuterClass.Publish.getDefaultInstance()) {
                            getPublishBuilder().mergeFrom(value);
                        } else {
                            this.publish_ = value;
                        }
                    } else {
                        this.publish_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.publish_ != null) {
                    this.bitField0_ |= 16;
                    onChanged();
                }
                return this;
            }

            public Builder clearPublish() {
                this.bitField0_ &= -17;
                this.publish_ = null;
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.publishBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public PublishOuterClass.Publish.Builder getPublishBuilder() {
                this.bitField0_ |= 16;
                onChanged();
                return getPublishFieldBuilder().getBuilder();
            }

            @Override
            public PublishOuterClass.PublishOrBuilder getPublishOrBuilder() {
                SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> singleFieldBuilder = this.publishBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                PublishOuterClass.Publish publish = this.publish_;
                return publish == null ? PublishOuterClass.Publish.getDefaultInstance() : publish;
            }

            private SingleFieldBuilder<PublishOuterClass.Publish, PublishOuterClass.Publish.Builder, PublishOuterClass.PublishOrBuilder> getPublishFieldBuilder() {
                if (this.publishBuilder_ == null) {
                    this.publishBuilder_ = new SingleFieldBuilder<>(getPublish(), getParentForChildren(), isClean());
                    this.publish_ = null;
                }
                return this.publishBuilder_;
            }

            @Override
            public boolean hasBusiness() {
                return (this.bitField0_ & 32) != 0;
            }

            @Override
            public Business getBusiness() {
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder == null) {
                    Business business = this.business_;
                    return business == null ? Business.getDefaultInstance() : business;
                }
                return singleFieldBuilder.getMessage();
            }

            public Builder setBusiness(Business value) {
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder == null) {
                    value.getClass();
                    this.business_ = value;
                } else {
                    singleFieldBuilder.setMessage(value);
                }
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder setBusiness(Business.Builder builderForValue) {
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder == null) {
                    this.business_ = builderForValue.build();
                } else {
                    singleFieldBuilder.setMessage(builderForValue.build());
                }
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder mergeBusiness(Business value) {
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder == null) {
                    if ((this.bitField0_ & 32) != 0) {
                        Business business = this.business_;
                        if (business != null && business != Business.getDefaultInstance()) {
                            getBusinessBuilder().mergeFrom(value);
                        } else {
                            this.business_ = value;
                        }
                    } else {
                        this.business_ = value;
                    }
                } else {
                    singleFieldBuilder.mergeFrom(value);
                }
                if (this.business_ != null) {
                    this.bitField0_ |= 32;
                    onChanged();
                }
                return this;
            }

            public Builder clearBusiness() {
                this.bitField0_ &= -33;
                this.business_ = null;
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder != null) {
                    singleFieldBuilder.dispose();
                    this.businessBuilder_ = null;
                }
                onChanged();
                return this;
            }

            public Business.Builder getBusinessBuilder() {
                this.bitField0_ |= 32;
                onChanged();
                return getBusinessFieldBuilder().getBuilder();
            }

            @Override
            public BusinessOrBuilder getBusinessOrBuilder() {
                SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> singleFieldBuilder = this.businessBuilder_;
                if (singleFieldBuilder != null) {
                    return singleFieldBuilder.getMessageOrBuilder();
                }
                Business business = this.business_;
                return business == null ? Business.getDefaultInstance() : business;
            }

            private SingleFieldBuilder<Business, Business.Builder, BusinessOrBuilder> getBusinessFieldBuilder() {
                if (this.businessBuilder_ == null) {
                    this.businessBuilder_ = new SingleFieldBuilder<>(getBusiness(), getParentForChildren(), isClean());
                    this.business_ = null;
                }
                return this.businessBuilder_;
            }

            @Override
            public int getPhotoTypeValue() {
                return this.photoType_;
            }

            public Builder setPhotoTypeValue(int value) {
                this.photoType_ = value;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            @Override
            public PhotoType getPhotoType() {
                PhotoType result = PhotoType.forNumber(this.photoType_);
                return result == null ? PhotoType.UNRECOGNIZED : result;
            }

            public Builder setPhotoType(PhotoType value) {
                value.getClass();
                this.bitField0_ |= 64;
                this.photoType_ = value.getNumber();
                onChanged();
                return this;
            }

            public Builder clearPhotoType() {
                this.bitField0_ &= -65;
                this.photoType_ = 0;
                onChanged();
                return this;
            }
        }

        public static boolean access$1300() {
            return GeneratedMessage.alwaysUseFieldBuilders;
        }

        public static int access$2276(PhotoMeta photoMeta, int i) {
            int i2 = i | photoMeta.bitField0_;
            photoMeta.bitField0_ = i2;
            return i2;
        }

        private PhotoMeta(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.photoType_ = 0;
            this.memoizedIsInitialized = (byte) -1;
        }

        private PhotoMeta() {
            this.photoType_ = 0;
            this.memoizedIsInitialized = (byte) -1;
            this.photoType_ = 0;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Feed.internal_static_com_weltetia_session_feed_PhotoMeta_descriptor;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return Feed.internal_static_com_weltetia_session_feed_PhotoMeta_fieldAccessorTable.ensureFieldAccessorsInitialized(PhotoMeta.class, Builder.class);
        }

        @Override
        public boolean hasCommon() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public CommonOuterClass.Common getCommon() {
            CommonOuterClass.Common common = this.common_;
            return common == null ? CommonOuterClass.Common.getDefaultInstance() : common;
        }

        @Override
        public CommonOuterClass.CommonOrBuilder getCommonOrBuilder() {
            CommonOuterClass.Common common = this.common_;
            return common == null ? CommonOuterClass.Common.getDefaultInstance() : common;
        }

        @Override
        public boolean hasVideoInfo() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public VideoInfoOuterClass.VideoInfo getVideoInfo() {
            VideoInfoOuterClass.VideoInfo videoInfo = this.videoInfo_;
            return videoInfo == null ? VideoInfoOuterClass.VideoInfo.getDefaultInstance() : videoInfo;
        }

        @Override
        public VideoInfoOuterClass.VideoInfoOrBuilder getVideoInfoOrBuilder() {
            VideoInfoOuterClass.VideoInfo videoInfo = this.videoInfo_;
            return videoInfo == null ? VideoInfoOuterClass.VideoInfo.getDefaultInstance() : videoInfo;
        }

        @Override
        public boolean hasRecord() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public RecordOuterClass.Record getRecord() {
            RecordOuterClass.Record record = this.record_;
            return record == null ? RecordOuterClass.Record.getDefaultInstance() : record;
        }

        @Override
        public RecordOuterClass.RecordOrBuilder getRecordOrBuilder() {
            RecordOuterClass.Record record = this.record_;
            return record == null ? RecordOuterClass.Record.getDefaultInstance() : record;
        }

        @Override
        public boolean hasEdit() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public EditOuterClass.Edit getEdit() {
            EditOuterClass.Edit edit = this.edit_;
            return edit == null ? EditOuterClass.Edit.getDefaultInstance() : edit;
        }

        @Override
        public EditOuterClass.EditOrBuilder getEditOrBuilder() {
            EditOuterClass.Edit edit = this.edit_;
            return edit == null ? EditOuterClass.Edit.getDefaultInstance() : edit;
        }

        @Override
        public boolean hasPublish() {
            return (this.bitField0_ & 16) != 0;
        }

        @Override
        public PublishOuterClass.Publish getPublish() {
            PublishOuterClass.Publish publish = this.publish_;
            return publish == null ? PublishOuterClass.Publish.getDefaultInstance() : publish;
        }

        @Override
        public PublishOuterClass.PublishOrBuilder getPublishOrBuilder() {
            PublishOuterClass.Publish publish = this.publish_;
            return publish == null ? PublishOuterClass.Publish.getDefaultInstance() : publish;
        }

        @Override
        public boolean hasBusiness() {
            return (this.bitField0_ & 32) != 0;
        }

        @Override
        public Business getBusiness() {
            Business business = this.business_;
            return business == null ? Business.getDefaultInstance() : business;
        }

        @Override
        public BusinessOrBuilder getBusinessOrBuilder() {
            Business business = this.business_;
            return business == null ? Business.getDefaultInstance() : business;
        }

        @Override
        public int getPhotoTypeValue() {
            return this.photoType_;
        }

        @Override
        public PhotoType getPhotoType() {
            PhotoType result = PhotoType.forNumber(this.photoType_);
            return result == null ? PhotoType.UNRECOGNIZED : result;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeMessage(1, getCommon());
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeMessage(2, getVideoInfo());
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeMessage(3, getRecord());
            }
            if ((this.bitField0_ & 8) != 0) {
                output.writeMessage(4, getEdit());
            }
            if ((this.bitField0_ & 16) != 0) {
                output.writeMessage(5, getPublish());
            }
            if ((this.bitField0_ & 32) != 0) {
                output.writeMessage(6, getBusiness());
            }
            if (this.photoType_ != PhotoType.UNKNOWN_TYPE.getNumber()) {
                output.writeEnum(7, this.photoType_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof PhotoMeta)) {
                return super.equals(obj);
            }
            PhotoMeta other = (PhotoMeta) obj;
            if (hasCommon() != other.hasCommon()) {
                return false;
            }
            if ((hasCommon() && !getCommon().equals(other.getCommon())) || hasVideoInfo() != other.hasVideoInfo()) {
                return false;
            }
            if ((hasVideoInfo() && !getVideoInfo().equals(other.getVideoInfo())) || hasRecord() != other.hasRecord()) {
                return false;
            }
            if ((hasRecord() && !getRecord().equals(other.getRecord())) || hasEdit() != other.hasEdit()) {
                return false;
            }
            if ((hasEdit() && !getEdit().equals(other.getEdit())) || hasPublish() != other.hasPublish()) {
                return false;
            }
            if ((hasPublish() && !getPublish().equals(other.getPublish())) || hasBusiness() != other.hasBusiness()) {
                return false;
            }
            if ((!hasBusiness() || getBusiness().equals(other.getBusiness())) && this.photoType_ == other.photoType_ && getUnknownFields().equals(other.getUnknownFields())) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasCommon()) {
                hash = (((hash * 37) + 1) * 53) + getCommon().hashCode();
            }
            if (hasVideoInfo()) {
                hash = (((hash * 37) + 2) * 53) + getVideoInfo().hashCode();
            }
            if (hasRecord()) {
                hash = (((hash * 37) + 3) * 53) + getRecord().hashCode();
            }
            if (hasEdit()) {
                hash = (((hash * 37) + 4) * 53) + getEdit().hashCode();
            }
            if (hasPublish()) {
                hash = (((hash * 37) + 5) * 53) + getPublish().hashCode();
            }
            if (hasBusiness()) {
                hash = (((hash * 37) + 6) * 53) + getBusiness().hashCode();
            }
            int hash2 = (((((hash * 37) + 7) * 53) + this.photoType_) * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        public static PhotoMeta parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PhotoMeta parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PhotoMeta parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PhotoMeta parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PhotoMeta parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static PhotoMeta parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static PhotoMeta parseFrom(InputStream input) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static PhotoMeta parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static PhotoMeta parseDelimitedFrom(InputStream input) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseDelimitedWithIOException(PARSER, input);
        }

        public static PhotoMeta parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static PhotoMeta parseFrom(CodedInputStream input) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseWithIOException(PARSER, input);
        }

        public static PhotoMeta parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PhotoMeta) GeneratedMessage.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PhotoMeta prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public static Parser<PhotoMeta> parser() {
            return PARSER;
        }

        @Override
        public Parser<PhotoMeta> getParserForType() {
            return PARSER;
        }

        @Override
        public PhotoMeta getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static PhotoMeta getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", Feed.class.getName());
        String[] descriptorData = {"\n\u000ffeed/feed.proto\u0012\u0019com.jingdong.session.feed\u001a\fcommon.proto\u001a\nedit.proto\u001a\rpublish.proto\u001a\frecord.proto\u001a\u0010video_info.proto\".\n\bBusiness\u0012\u0012\n\nbusinessId\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006params\u0018\u0002 \u0001(\t\"\u00e2\u0003\n\tPhotoMeta\u00126\n\u0006common\u0018\u0001 \u0001(\u000b2!.com.jingdong.session.feed.CommonH\u0000\u0088\u0001\u0001\u0012<\n\tvideoInfo\u0018\u0002 \u0001(\u000b2$.com.jingdong.session.feed.VideoInfoH\u0001\u0088\u0001\u0001\u00126\n\u0006record\u0018\u0003 \u0001(\u000b2!.com.jingdong.session.feed.RecordH\u0002\u0088\u0001\u0001\u00122\n\u0004edit\u0018\u0004 \u0001(\u000b2\u001f.com.jingdong.session.feed.EditH\u0003\u0088\u0001\u0001\u00128\n\u0007publish\u0018\u0005 \u0001(\u000b2\".com.jingdong.session.feed.PublishH\u0004\u0088\u0001\u0001\u0012:\n\bbusiness\u0018\u0006 \u0001(\u000b2#.com.jingdong.session.feed.BusinessH\u0005\u0088\u0001\u0001\u00127\n\tphotoType\u0018\u0007 \u0001(\u000e2$.com.jingdong.session.feed.PhotoTypeB\t\n\u0007_commonB\f\n\n_videoInfoB\t\n\u0007_recordB\u0007\n\u0005_editB\n\n\b_publishB\u000b\n\t_business*i\n\tPhotoType\u0012\u0010\n\fUNKNOWN_TYPE\u0010\u0000\u0012\u0010\n\fRECORD_VIDEO\u0010\u0001\u0012\u0012\n\u000eRECORD_PICTURE\u0010\u0002\u0012\u0010\n\fIMPORT_VIDEO\u0010\u0003\u0012\u0012\n\u000eIMPORT_PICTURE\u0010\u0004B\u0007\u00a2\u0002\u0004JDLVb\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{CommonOuterClass.getDescriptor(), EditOuterClass.getDescriptor(), PublishOuterClass.getDescriptor(), RecordOuterClass.getDescriptor(), VideoInfoOuterClass.getDescriptor()});
        internal_static_com_weltetia_session_feed_Business_descriptor = getDescriptor().getMessageTypes().get(0);
        String[] strArr = {"BusinessId", "Params"};
        internal_static_com_weltetia_session_feed_Business_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_weltetia_session_feed_Business_descriptor, strArr);
        internal_static_com_weltetia_session_feed_PhotoMeta_descriptor = getDescriptor().getMessageTypes().get(1);
        String[] strArr2 = {"Common", "VideoInfo", "Record", "Edit", "Publish", "Business", "PhotoType"};
        internal_static_com_weltetia_session_feed_PhotoMeta_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_com_weltetia_session_feed_PhotoMeta_descriptor, strArr2);
        descriptor.resolveAllFeaturesImmutable();
        CommonOuterClass.getDescriptor();
        EditOuterClass.getDescriptor();
        PublishOuterClass.getDescriptor();
        RecordOuterClass.getDescriptor();
        VideoInfoOuterClass.getDescriptor();
    }
}
