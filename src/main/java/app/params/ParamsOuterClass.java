package app.params;

import com.google.protobuf.AbstractMessage;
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
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;
import com.weltetia.session.feed.CommonOuterClass;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ParamsOuterClass {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_Params_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_Params_fieldAccessorTable;

    private ParamsOuterClass() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface ParamsOrBuilder extends MessageOrBuilder {
        String getAllowMediaTypes();

        ByteString getAllowMediaTypesBytes();

        int getCanSelectMediaCount();

        String getCaptureTitle();

        ByteString getCaptureTitleBytes();

        String getChannel();

        ByteString getChannelBytes();

        String getDefaultMediaType();

        ByteString getDefaultMediaTypeBytes();

        String getDefaultPage();

        ByteString getDefaultPageBytes();

        String getFuncParam();

        ByteString getFuncParamBytes();

        boolean getPickAddMore();

        public boolean getIsSupportOriginal();

        public boolean getIsQuickPick();

        public boolean getIsContinuousCapture();

        public String getMainPages();

        public ByteString getMainPagesBytes();

        public String getOldParams();

        public ByteString getOldParamsBytes();

        public long getVideoRecordMaxTime();

        public long getVideoRecordMinTime();
    }

    public static final class Params
            extends GeneratedMessage
            implements ParamsOrBuilder {

        private static final long serialVersionUID = 0L;

        public static final int ALLOW_MEDIA_TYPES_FIELD_NUMBER = 5;
        public static final int CAN_SELECT_MEDIA_COUNT_FIELD_NUMBER = 9;
        public static final int CAPTURE_TITLE_FIELD_NUMBER = 12;
        public static final int CHANNEL_FIELD_NUMBER = 2;
        public static final int DEFAULT_MEDIA_TYPE_FIELD_NUMBER = 6;
        public static final int DEFAULT_PAGE_FIELD_NUMBER = 4;
        public static final int FUNC_PARAM_FIELD_NUMBER = 15;
        public static final int IS_CONTINUOUS_CAPTURE_FIELD_NUMBER = 13;
        public static final int IS_QUICK_PICK_FIELD_NUMBER = 8;
        public static final int IS_SUPPORT_ORIGINAL_FIELD_NUMBER = 7;
        public static final int MAIN_PAGES_FIELD_NUMBER = 3;
        public static final int OLD_PARAMS_FIELD_NUMBER = 1;
        public static final int PICK_ADD_MORE_FIELD_NUMBER = 14;
        public static final int VIDEO_RECORD_MAX_TIME_FIELD_NUMBER = 10;
        public static final int VIDEO_RECORD_MIN_TIME_FIELD_NUMBER = 11;
        private static final Params DEFAULT_INSTANCE;
        private static final Parser<Params> PARSER;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", Params.class.getName());
            DEFAULT_INSTANCE = new Params();
            PARSER = new AbstractParser<Params>() {
                @Override
                public Params parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                    Builder newBuilder = Params.newBuilder();
                    try {
                        newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                        return newBuilder.buildPartial();
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(newBuilder.buildPartial());
                    } catch (UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(newBuilder.buildPartial());
                    }
                }
            };
        }

        private volatile Object oldParams_ = "";
        private volatile Object channel_ = "";
        private volatile Object mainPages_ = "";
        private volatile Object defaultPage_ = "";
        private volatile Object allowMediaTypes_ = "";
        private volatile Object defaultMediaType_ = "";
        private boolean isSupportOriginal_ = false;
        private boolean isQuickPick_ = false;
        private int canSelectMediaCount_ = 0;
        private long videoRecordMaxTime_ = 0L;
        private long videoRecordMinTime_ = 0L;
        private volatile Object captureTitle_ = "";
        private boolean isContinuousCapture_ = false;
        private boolean pickAddMore_ = false;
        private volatile Object funcParam_ = "";
        private byte memoizedIsInitialized = -1;

        private Params(GeneratedMessage.Builder<?> builder) {
            super(builder);
        }

        private Params() {
            this.oldParams_ = "";
            this.channel_ = "";
            this.mainPages_ = "";
            this.defaultPage_ = "";
            this.allowMediaTypes_ = "";
            this.defaultMediaType_ = "";
            this.captureTitle_ = "";
            this.funcParam_ = "";
        }

        public static Params getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ParamsOuterClass.internal_static_Params_descriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Params params) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(params);
        }

        public static Params parseDelimitedFrom(InputStream inputStream) throws IOException {
            return GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static Params parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static Params parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static Params parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static Params parseFrom(CodedInputStream codedInputStream) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, codedInputStream);
        }

        public static Params parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public static Params parseFrom(InputStream inputStream) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, inputStream);
        }

        public static Params parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessage.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static Params parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Params parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static Params parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes);
        }

        public static Params parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bytes, extensionRegistryLite);
        }

        public static Parser<Params> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Params)) {
                return super.equals(obj);
            }
            Params params = (Params) obj;
            if (getOldParams().equals(params.getOldParams()) && getChannel().equals(params.getChannel()) && getMainPages().equals(params.getMainPages()) && getDefaultPage().equals(params.getDefaultPage()) && getAllowMediaTypes().equals(params.getAllowMediaTypes()) && getDefaultMediaType().equals(params.getDefaultMediaType()) && getIsSupportOriginal() == params.getIsSupportOriginal() && getIsQuickPick() == params.getIsQuickPick() && getCanSelectMediaCount() == params.getCanSelectMediaCount() && getVideoRecordMaxTime() == params.getVideoRecordMaxTime() && getVideoRecordMinTime() == params.getVideoRecordMinTime() && getCaptureTitle().equals(params.getCaptureTitle()) && getIsContinuousCapture() == params.getIsContinuousCapture() && getPickAddMore() == params.getPickAddMore() && getFuncParam().equals(params.getFuncParam()) && getUnknownFields().equals(params.getUnknownFields())) {
                return true;
            }
            return false;
        }

        @Override
        public Params getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getAllowMediaTypes() {
            Object obj = this.allowMediaTypes_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.allowMediaTypes_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getAllowMediaTypesBytes() {
            Object obj = this.allowMediaTypes_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.allowMediaTypes_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public int getCanSelectMediaCount() {
            return this.canSelectMediaCount_;
        }

        @Override
        public String getCaptureTitle() {
            Object obj = this.captureTitle_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.captureTitle_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getCaptureTitleBytes() {
            Object obj = this.captureTitle_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.captureTitle_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getChannel() {
            Object obj = this.channel_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.channel_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getChannelBytes() {
            Object obj = this.channel_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.channel_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getDefaultMediaType() {
            Object obj = this.defaultMediaType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.defaultMediaType_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDefaultMediaTypeBytes() {
            Object obj = this.defaultMediaType_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.defaultMediaType_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getDefaultPage() {
            Object obj = this.defaultPage_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.defaultPage_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDefaultPageBytes() {
            Object obj = this.defaultPage_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.defaultPage_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getFuncParam() {
            Object obj = this.funcParam_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.funcParam_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getFuncParamBytes() {
            Object obj = this.funcParam_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.funcParam_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public boolean getIsContinuousCapture() {
            return this.isContinuousCapture_;
        }

        @Override
        public boolean getIsQuickPick() {
            return this.isQuickPick_;
        }

        @Override
        public boolean getIsSupportOriginal() {
            return this.isSupportOriginal_;
        }

        @Override
        public String getMainPages() {
            Object obj = this.mainPages_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.mainPages_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMainPagesBytes() {
            Object obj = this.mainPages_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.mainPages_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getOldParams() {
            Object obj = this.oldParams_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.oldParams_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getOldParamsBytes() {
            Object obj = this.oldParams_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.oldParams_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public boolean getPickAddMore() {
            return this.pickAddMore_;
        }

        @Override
        public Parser<Params> getParserForType() {
            return PARSER;
        }

        @Override
        public long getVideoRecordMaxTime() {
            return this.videoRecordMaxTime_;
        }

        @Override
        public long getVideoRecordMinTime() {
            return this.videoRecordMinTime_;
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int computeStringSize = GeneratedMessage.isStringEmpty(this.oldParams_) ? 0 : 0 + GeneratedMessage.computeStringSize(1, this.oldParams_);
            if (!GeneratedMessage.isStringEmpty(this.channel_)) {
                computeStringSize += GeneratedMessage.computeStringSize(2, this.channel_);
            }
            if (!GeneratedMessage.isStringEmpty(this.mainPages_)) {
                computeStringSize += GeneratedMessage.computeStringSize(3, this.mainPages_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultPage_)) {
                computeStringSize += GeneratedMessage.computeStringSize(4, this.defaultPage_);
            }
            if (!GeneratedMessage.isStringEmpty(this.allowMediaTypes_)) {
                computeStringSize += GeneratedMessage.computeStringSize(5, this.allowMediaTypes_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultMediaType_)) {
                computeStringSize += GeneratedMessage.computeStringSize(6, this.defaultMediaType_);
            }
            boolean isSupportOriginal = this.isSupportOriginal_;
            if (isSupportOriginal) {
                computeStringSize += CodedOutputStream.computeBoolSize(7, isSupportOriginal);
            }
            boolean isQuickPick = this.isQuickPick_;
            if (isQuickPick) {
                computeStringSize += CodedOutputStream.computeBoolSize(8, isQuickPick);
            }
            int canSelectMediaCount = this.canSelectMediaCount_;
            if (canSelectMediaCount != 0) {
                computeStringSize += CodedOutputStream.computeInt32Size(9, canSelectMediaCount);
            }
            long videoRecordMaxTime = this.videoRecordMaxTime_;
            if (videoRecordMaxTime != 0) {
                computeStringSize += CodedOutputStream.computeInt64Size(10, videoRecordMaxTime);
            }
            long videoRecordMinTime = this.videoRecordMinTime_;
            if (videoRecordMinTime != 0) {
                computeStringSize += CodedOutputStream.computeInt64Size(11, videoRecordMinTime);
            }
            if (!GeneratedMessage.isStringEmpty(this.captureTitle_)) {
                computeStringSize += GeneratedMessage.computeStringSize(12, this.captureTitle_);
            }
            boolean isContinuousCapture = this.isContinuousCapture_;
            if (isContinuousCapture) {
                computeStringSize += CodedOutputStream.computeBoolSize(13, isContinuousCapture);
            }
            boolean pickAddMore = this.pickAddMore_;
            if (pickAddMore) {
                computeStringSize += CodedOutputStream.computeBoolSize(14, pickAddMore);
            }
            if (!GeneratedMessage.isStringEmpty(this.funcParam_)) {
                computeStringSize += GeneratedMessage.computeStringSize(15, this.funcParam_);
            }
            int serializedSize = computeStringSize + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!GeneratedMessage.isStringEmpty(this.oldParams_)) {
                GeneratedMessage.writeString(codedOutputStream, 1, this.oldParams_);
            }
            if (!GeneratedMessage.isStringEmpty(this.channel_)) {
                GeneratedMessage.writeString(codedOutputStream, 2, this.channel_);
            }
            if (!GeneratedMessage.isStringEmpty(this.mainPages_)) {
                GeneratedMessage.writeString(codedOutputStream, 3, this.mainPages_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultPage_)) {
                GeneratedMessage.writeString(codedOutputStream, 4, this.defaultPage_);
            }
            if (!GeneratedMessage.isStringEmpty(this.allowMediaTypes_)) {
                GeneratedMessage.writeString(codedOutputStream, 5, this.allowMediaTypes_);
            }
            if (!GeneratedMessage.isStringEmpty(this.defaultMediaType_)) {
                GeneratedMessage.writeString(codedOutputStream, 6, this.defaultMediaType_);
            }
            boolean isSupportOriginal = this.isSupportOriginal_;
            if (isSupportOriginal) {
                codedOutputStream.writeBool(7, isSupportOriginal);
            }
            boolean isQuickPick = this.isQuickPick_;
            if (isQuickPick) {
                codedOutputStream.writeBool(8, isQuickPick);
            }
            int canSelectMediaCount = this.canSelectMediaCount_;
            if (canSelectMediaCount != 0) {
                codedOutputStream.writeInt32(9, canSelectMediaCount);
            }
            long videoRecordMaxTime = this.videoRecordMaxTime_;
            if (videoRecordMaxTime != 0) {
                codedOutputStream.writeInt64(10, videoRecordMaxTime);
            }
            long videoRecordMinTime = this.videoRecordMinTime_;
            if (videoRecordMinTime != 0) {
                codedOutputStream.writeInt64(11, videoRecordMinTime);
            }
            if (!GeneratedMessage.isStringEmpty(this.captureTitle_)) {
                GeneratedMessage.writeString(codedOutputStream, 12, this.captureTitle_);
            }
            boolean isContinuousCapture = this.isContinuousCapture_;
            if (isContinuousCapture) {
                codedOutputStream.writeBool(13, isContinuousCapture);
            }
            boolean pickAddMore = this.pickAddMore_;
            if (pickAddMore) {
                codedOutputStream.writeBool(14, pickAddMore);
            }
            if (!GeneratedMessage.isStringEmpty(this.funcParam_)) {
                GeneratedMessage.writeString(codedOutputStream, 15, this.funcParam_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = (((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37 + 1)
                    * 53 + getOldParams().hashCode()) * 37 + 2) * 53 + getChannel().hashCode()) * 37 + 3) * 53
                    + getMainPages().hashCode()) * 37 + 4) * 53 + getDefaultPage().hashCode()) * 37 + 5) * 53
                    + getAllowMediaTypes().hashCode()) * 37 + 6) * 53 + getDefaultMediaType().hashCode()) * 37 + 7) * 53
                    + Internal.hashBoolean(getIsSupportOriginal())) * 37 + 8) * 53 + Internal.hashBoolean(getIsQuickPick())) * 37 + 9) * 53
                    + getCanSelectMediaCount()) * 37 + 10) * 53 + Internal.hashLong(getVideoRecordMaxTime())) * 37 + 11) * 53
                    + Internal.hashLong(getVideoRecordMinTime())) * 37 + 12) * 53 + getCaptureTitle().hashCode()) * 37 + 13) * 53
                    + Internal.hashBoolean(getIsContinuousCapture())) * 37 + 14) * 53 + Internal.hashBoolean(getPickAddMore())) * 37 + 15) * 53
                    + getFuncParam().hashCode()) * 29 + getUnknownFields().hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return ParamsOuterClass.internal_static_Params_fieldAccessorTable.ensureFieldAccessorsInitialized(Params.class, Builder.class);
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
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(AbstractMessage.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public static final class Builder
                extends GeneratedMessage.Builder<Builder>
                implements ParamsOrBuilder {

            private Object allowMediaTypes_;

            private int bitField0_;

            private int canSelectMediaCount_;

            private Object captureTitle_;

            private Object channel_;

            private Object defaultMediaType_;

            private Object defaultPage_;

            private Object funcParam_;

            private boolean isContinuousCapture_;

            private boolean isQuickPick_;

            private boolean isSupportOriginal_;

            private Object mainPages_;

            private Object oldParams_;

            private boolean pickAddMore_;

            private long videoRecordMaxTime_;

            private long videoRecordMinTime_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ParamsOuterClass.internal_static_Params_descriptor;
            }

            private Builder() {
                this.oldParams_ = "";
                this.channel_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
                this.defaultMediaType_ = "";
                this.captureTitle_ = "";
                this.funcParam_ = "";
            }

            private Builder(AbstractMessage.BuilderParent builderParent) {
                super(builderParent);
                this.oldParams_ = "";
                this.channel_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
                this.defaultMediaType_ = "";
                this.captureTitle_ = "";
                this.funcParam_ = "";
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ParamsOuterClass.internal_static_Params_descriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return ParamsOuterClass.internal_static_Params_fieldAccessorTable.ensureFieldAccessorsInitialized(Params.class, Builder.class);
            }

            @Override
            public String getOldParams() {
                Object obj = this.oldParams_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.oldParams_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getOldParamsBytes() {
                Object obj = this.oldParams_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.oldParams_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setOldParams(String value) {
                if (value != null) {
                    this.oldParams_ = value;
                    this.bitField0_ |= 1;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearOldParams() {
                this.oldParams_ = Params.getDefaultInstance().getOldParams();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setOldParamsBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.oldParams_ = byteString;
                    this.bitField0_ |= 1;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getChannel() {
                Object obj = this.channel_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.channel_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getChannelBytes() {
                Object obj = this.channel_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.channel_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setChannel(String value) {
                if (value != null) {
                    this.channel_ = value;
                    this.bitField0_ |= 2;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearChannel() {
                this.channel_ = Params.getDefaultInstance().getChannel();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setChannelBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.channel_ = byteString;
                    this.bitField0_ |= 2;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getMainPages() {
                Object obj = this.mainPages_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.mainPages_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMainPagesBytes() {
                Object obj = this.mainPages_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.mainPages_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setMainPages(String value) {
                if (value != null) {
                    this.mainPages_ = value;
                    this.bitField0_ |= 4;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearMainPages() {
                this.mainPages_ = Params.getDefaultInstance().getMainPages();
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder setMainPagesBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.mainPages_ = byteString;
                    this.bitField0_ |= 4;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getDefaultPage() {
                Object obj = this.defaultPage_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.defaultPage_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDefaultPageBytes() {
                Object obj = this.defaultPage_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.defaultPage_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setDefaultPage(String value) {
                if (value != null) {
                    this.defaultPage_ = value;
                    this.bitField0_ |= 8;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearDefaultPage() {
                this.defaultPage_ = Params.getDefaultInstance().getDefaultPage();
                this.bitField0_ &= -9;
                onChanged();
                return this;
            }

            public Builder setDefaultPageBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.defaultPage_ = byteString;
                    this.bitField0_ |= 8;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getAllowMediaTypes() {
                Object obj = this.allowMediaTypes_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.allowMediaTypes_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getAllowMediaTypesBytes() {
                Object obj = this.allowMediaTypes_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.allowMediaTypes_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setAllowMediaTypes(String value) {
                if (value != null) {
                    this.allowMediaTypes_ = value;
                    this.bitField0_ |= 16;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearAllowMediaTypes() {
                this.allowMediaTypes_ = Params.getDefaultInstance().getAllowMediaTypes();
                this.bitField0_ &= -17;
                onChanged();
                return this;
            }

            public Builder setAllowMediaTypesBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.allowMediaTypes_ = byteString;
                    this.bitField0_ |= 16;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public String getDefaultMediaType() {
                Object obj = this.defaultMediaType_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.defaultMediaType_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDefaultMediaTypeBytes() {
                Object obj = this.defaultMediaType_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.defaultMediaType_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setDefaultMediaType(String value) {
                if (value != null) {
                    this.defaultMediaType_ = value;
                    this.bitField0_ |= 32;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearDefaultMediaType() {
                this.defaultMediaType_ = Params.getDefaultInstance().getDefaultMediaType();
                this.bitField0_ &= -33;
                onChanged();
                return this;
            }

            public Builder setDefaultMediaTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.defaultMediaType_ = byteString;
                    this.bitField0_ |= 32;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public boolean getIsSupportOriginal() {
                return this.isSupportOriginal_;
            }

            public Builder setIsSupportOriginal(boolean value) {
                this.isSupportOriginal_ = value;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            public Builder clearIsSupportOriginal() {
                this.bitField0_ &= -65;
                this.isSupportOriginal_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean getIsQuickPick() {
                return this.isQuickPick_;
            }

            public Builder setIsQuickPick(boolean value) {
                this.isQuickPick_ = value;
                this.bitField0_ |= 128;
                onChanged();
                return this;
            }

            public Builder clearIsQuickPick() {
                this.bitField0_ &= -129;
                this.isQuickPick_ = false;
                onChanged();
                return this;
            }

            @Override
            public int getCanSelectMediaCount() {
                return this.canSelectMediaCount_;
            }

            public Builder setCanSelectMediaCount(int value) {
                this.canSelectMediaCount_ = value;
                this.bitField0_ |= 256;
                onChanged();
                return this;
            }

            public Builder clearCanSelectMediaCount() {
                this.bitField0_ &= -257;
                this.canSelectMediaCount_ = 0;
                onChanged();
                return this;
            }

            @Override
            public long getVideoRecordMaxTime() {
                return this.videoRecordMaxTime_;
            }

            public Builder setVideoRecordMaxTime(long value) {
                this.videoRecordMaxTime_ = value;
                this.bitField0_ |= 512;
                onChanged();
                return this;
            }

            public Builder clearVideoRecordMaxTime() {
                this.bitField0_ &= -513;
                this.videoRecordMaxTime_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public long getVideoRecordMinTime() {
                return this.videoRecordMinTime_;
            }

            public Builder setVideoRecordMinTime(long value) {
                this.videoRecordMinTime_ = value;
                this.bitField0_ |= 1024;
                onChanged();
                return this;
            }

            public Builder clearVideoRecordMinTime() {
                this.bitField0_ &= -1025;
                this.videoRecordMinTime_ = 0L;
                onChanged();
                return this;
            }

            @Override
            public String getCaptureTitle() {
                Object obj = this.captureTitle_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.captureTitle_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getCaptureTitleBytes() {
                Object obj = this.captureTitle_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.captureTitle_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setCaptureTitle(String value) {
                if (value != null) {
                    this.captureTitle_ = value;
                    this.bitField0_ |= 2048;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearCaptureTitle() {
                this.captureTitle_ = Params.getDefaultInstance().getCaptureTitle();
                this.bitField0_ &= -2049;
                onChanged();
                return this;
            }

            public Builder setCaptureTitleBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.captureTitle_ = byteString;
                    this.bitField0_ |= 2048;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public boolean getIsContinuousCapture() {
                return this.isContinuousCapture_;
            }

            public Builder setIsContinuousCapture(boolean value) {
                this.isContinuousCapture_ = value;
                this.bitField0_ |= 4096;
                onChanged();
                return this;
            }

            public Builder clearIsContinuousCapture() {
                this.bitField0_ &= -4097;
                this.isContinuousCapture_ = false;
                onChanged();
                return this;
            }

            @Override
            public boolean getPickAddMore() {
                return this.pickAddMore_;
            }

            public Builder setPickAddMore(boolean value) {
                this.pickAddMore_ = value;
                this.bitField0_ |= 8192;
                onChanged();
                return this;
            }

            public Builder clearPickAddMore() {
                this.bitField0_ &= -8193;
                this.pickAddMore_ = false;
                onChanged();
                return this;
            }

            @Override
            public String getFuncParam() {
                Object obj = this.funcParam_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.funcParam_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getFuncParamBytes() {
                Object obj = this.funcParam_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.funcParam_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setFuncParam(String value) {
                if (value != null) {
                    this.funcParam_ = value;
                    this.bitField0_ |= 16384;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearFuncParam() {
                this.funcParam_ = Params.getDefaultInstance().getFuncParam();
                this.bitField0_ &= -16385;
                onChanged();
                return this;
            }

            public Builder setFuncParamBytes(ByteString byteString) {
                if (byteString != null) {
                    Params.checkByteStringIsUtf8(byteString);
                    this.funcParam_ = byteString;
                    this.bitField0_ |= 16384;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.oldParams_ = "";
                this.channel_ = "";
                this.mainPages_ = "";
                this.defaultPage_ = "";
                this.allowMediaTypes_ = "";
                this.defaultMediaType_ = "";
                this.isSupportOriginal_ = false;
                this.isQuickPick_ = false;
                this.canSelectMediaCount_ = 0;
                this.videoRecordMaxTime_ = 0;
                this.videoRecordMinTime_ = 0;
                this.captureTitle_ = "";
                this.isContinuousCapture_ = false;
                this.pickAddMore_ = false;
                this.funcParam_ = "";
                return this;
            }

            @Override
            public Params getDefaultInstanceForType() {
                return Params.getDefaultInstance();
            }

            @Override
            public Params build() {
                Params buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public Params buildPartial() {
                Params params = new Params(this);
                if (this.bitField0_ != 0) {
                    buildPartialFields(params);
                }
                onBuilt();
                return params;
            }

            // Copies only the fields whose bit is set in bitField0_.
            private void buildPartialFields(Params params) {
                int i = this.bitField0_;
                if ((i & 1) != 0) {
                    params.oldParams_ = this.oldParams_;
                }
                if ((i & 2) != 0) {
                    params.channel_ = this.channel_;
                }
                if ((i & 4) != 0) {
                    params.mainPages_ = this.mainPages_;
                }
                if ((i & 8) != 0) {
                    params.defaultPage_ = this.defaultPage_;
                }
                if ((i & 16) != 0) {
                    params.allowMediaTypes_ = this.allowMediaTypes_;
                }
                if ((i & 32) != 0) {
                    params.defaultMediaType_ = this.defaultMediaType_;
                }
                if ((i & 64) != 0) {
                    params.isSupportOriginal_ = this.isSupportOriginal_;
                }
                if ((i & 128) != 0) {
                    params.isQuickPick_ = this.isQuickPick_;
                }
                if ((i & 256) != 0) {
                    params.canSelectMediaCount_ = this.canSelectMediaCount_;
                }
                if ((i & 512) != 0) {
                    params.videoRecordMaxTime_ = this.videoRecordMaxTime_;
                }
                if ((i & 1024) != 0) {
                    params.videoRecordMinTime_ = this.videoRecordMinTime_;
                }
                if ((i & 2048) != 0) {
                    params.captureTitle_ = this.captureTitle_;
                }
                if ((i & 4096) != 0) {
                    params.isContinuousCapture_ = this.isContinuousCapture_;
                }
                if ((i & 8192) != 0) {
                    params.pickAddMore_ = this.pickAddMore_;
                }
                if ((i & 16384) != 0) {
                    params.funcParam_ = this.funcParam_;
                }
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof Params) {
                    return mergeFrom((Params) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(Params params) {
                if (params == Params.getDefaultInstance()) {
                    return this;
                }
                if (!params.getOldParams().isEmpty()) {
                    this.oldParams_ = params.oldParams_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (!params.getChannel().isEmpty()) {
                    this.channel_ = params.channel_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                if (!params.getMainPages().isEmpty()) {
                    this.mainPages_ = params.mainPages_;
                    this.bitField0_ |= 4;
                    onChanged();
                }
                if (!params.getDefaultPage().isEmpty()) {
                    this.defaultPage_ = params.defaultPage_;
                    this.bitField0_ |= 8;
                    onChanged();
                }
                if (!params.getAllowMediaTypes().isEmpty()) {
                    this.allowMediaTypes_ = params.allowMediaTypes_;
                    this.bitField0_ |= 16;
                    onChanged();
                }
                if (!params.getDefaultMediaType().isEmpty()) {
                    this.defaultMediaType_ = params.defaultMediaType_;
                    this.bitField0_ |= 32;
                    onChanged();
                }
                if (params.getIsSupportOriginal()) {
                    setIsSupportOriginal(params.getIsSupportOriginal());
                }
                if (params.getIsQuickPick()) {
                    setIsQuickPick(params.getIsQuickPick());
                }
                if (params.getCanSelectMediaCount() != 0) {
                    setCanSelectMediaCount(params.getCanSelectMediaCount());
                }
                if (params.getVideoRecordMaxTime() != 0) {
                    setVideoRecordMaxTime(params.getVideoRecordMaxTime());
                }
                if (params.getVideoRecordMinTime() != 0) {
                    setVideoRecordMinTime(params.getVideoRecordMinTime());
                }
                if (!params.getCaptureTitle().isEmpty()) {
                    this.captureTitle_ = params.captureTitle_;
                    this.bitField0_ |= 2048;
                    onChanged();
                }
                if (params.getIsContinuousCapture()) {
                    setIsContinuousCapture(params.getIsContinuousCapture());
                }
                if (params.getPickAddMore()) {
                    setPickAddMore(params.getPickAddMore());
                }
                if (!params.getFuncParam().isEmpty()) {
                    this.funcParam_ = params.funcParam_;
                    this.bitField0_ |= 16384;
                    onChanged();
                }
                mergeUnknownFields(params.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                Objects.requireNonNull(extensionRegistryLite);
                try {
                    boolean done = false;
                    while (!done) {
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            switch (readTag) {
                                case 10:
                                    this.oldParams_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 1;
                                    break;
                                case 18:
                                    this.channel_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 2;
                                    break;
                                case 26:
                                    this.mainPages_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 4;
                                    break;
                                case 34:
                                    this.defaultPage_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 8;
                                    break;
                                case 42:
                                    this.allowMediaTypes_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 16;
                                    break;
                                case 50:
                                    this.defaultMediaType_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 32;
                                    break;
                                case 56:
                                    this.isSupportOriginal_ = codedInputStream.readBool();
                                    this.bitField0_ |= 64;
                                    break;
                                case 64:
                                    this.isQuickPick_ = codedInputStream.readBool();
                                    this.bitField0_ |= 128;
                                    break;
                                case 72:
                                    this.canSelectMediaCount_ = codedInputStream.readInt32();
                                    this.bitField0_ |= 256;
                                    break;
                                case 80:
                                    this.videoRecordMaxTime_ = codedInputStream.readInt64();
                                    this.bitField0_ |= 512;
                                    break;
                                case 88:
                                    this.videoRecordMinTime_ = codedInputStream.readInt64();
                                    this.bitField0_ |= 1024;
                                    break;
                                case 98:
                                    this.captureTitle_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 2048;
                                    break;
                                case 104:
                                    this.isContinuousCapture_ = codedInputStream.readBool();
                                    this.bitField0_ |= 4096;
                                    break;
                                case 112:
                                    this.pickAddMore_ = codedInputStream.readBool();
                                    this.bitField0_ |= 8192;
                                    break;
                                case 122:
                                    this.funcParam_ = codedInputStream.readStringRequireUtf8();
                                    this.bitField0_ |= 16384;
                                    break;
                                default:
                                    if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                        break;
                                    }
                                    done = true;
                                    break;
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
        }
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", ParamsOuterClass.class.getName());
        // Serialized descriptor of params/params.proto
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0013params/params.proto\u0012\u001bcom.jingdong.session.params\u001a\fcommon.proto\"\u00e7\u0002\n\u0006Params\u0012\u0011\n\toldParams\u0018\u0001 \u0001(\t\u0012\u000f\n\u0007channel\u0018\u0002 \u0001(\t\u0012\u0011\n\tmainPages\u0018\u0003 \u0001(\t\u0012\u0013\n\u000bdefaultPage\u0018\u0004 \u0001(\t\u0012\u0017\n\u000fallowMediaTypes\u0018\u0005 \u0001(\t\u0012\u0018\n\u0010defaultMediaType\u0018\u0006 \u0001(\t\u0012\u0019\n\u0011isSupportOriginal\u0018\u0007 \u0001(\b\u0012\u0013\n\u000bisQuickPick\u0018\b \u0001(\b\u0012\u001b\n\u0013canSelectMediaCount\u0018\t \u0001(\u0005\u0012\u001a\n\u0012videoRecordMaxTime\u0018\n \u0001(\u0003\u0012\u001a\n\u0012videoRecordMinTime\u0018\u000b \u0001(\u0003\u0012\u0014\n\fcaptureTitle\u0018\f \u0001(\t\u0012\u001b\n\u0013isContinuousCapture\u0018\r \u0001(\b\u0012\u0013\n\u000bpickAddMore\u0018\u000e \u0001(\b\u0012\u0011\n\tfuncParam\u0018\u000f \u0001(\tB\u0007\u00a2\u0002\u0004JDMMb\u0006proto3"},
                new Descriptors.FileDescriptor[]{CommonOuterClass.getDescriptor()});
        internal_static_Params_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_Params_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_Params_descriptor, new String[]{"OldParams", "Channel", "MainPages", "DefaultPage", "AllowMediaTypes", "DefaultMediaType", "IsSupportOriginal", "IsQuickPick", "CanSelectMediaCount", "VideoRecordMaxTime", "VideoRecordMinTime", "CaptureTitle", "IsContinuousCapture", "PickAddMore", "FuncParam"});
        descriptor.resolveAllFeaturesImmutable();
        CommonOuterClass.getDescriptor();
    }
}
