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
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.RuntimeVersion;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class PublishOuterClass {
    private static Descriptors.FileDescriptor descriptor;
    private static final Descriptors.Descriptor internal_static_com_weltetia_session_feed_Publish_descriptor;
    private static final GeneratedMessage.FieldAccessorTable internal_static_com_weltetia_session_feed_Publish_fieldAccessorTable;

    public static final class Publish extends GeneratedMessage implements PublishOrBuilder {
        private static final long serialVersionUID = 0;
        public static final int STYLE_FIELD_NUMBER = 1;
        private volatile Object style_;
        public static final int SUBPOSITION_FIELD_NUMBER = 2;
        private volatile Object subPosition_;
        public static final int TITLE_FIELD_NUMBER = 3;
        private volatile Object title_;
        public static final int DESCRIPTION_FIELD_NUMBER = 4;
        private volatile Object description_;
        public static final int SKUIDS_FIELD_NUMBER = 5;
        private LazyStringArrayList skuIds_;
        public static final int TAGS_FIELD_NUMBER = 6;
        private LazyStringArrayList tags_;
        public static final int MUSICID_FIELD_NUMBER = 7;
        private volatile Object musicId_;
        public static final int ORIGINAL_FIELD_NUMBER = 8;
        private volatile Object original_;
        public static final int TOPICID_FIELD_NUMBER = 9;
        private volatile Object topicId_;
        public static final int VIDEOID_FIELD_NUMBER = 10;
        private volatile Object videoId_;
        public static final int MEDIAS_FIELD_NUMBER = 11;
        private volatile Object medias_;
        public static final int IMGCOVER_FIELD_NUMBER = 12;
        private volatile Object imgCover_;
        public static final int FIRSTFRAMEIMG_FIELD_NUMBER = 13;
        private volatile Object firstFrameImg_;
        public static final int NEWACTIVITYID_FIELD_NUMBER = 14;
        private volatile Object newActivityId_;
        public static final int TALENTID_FIELD_NUMBER = 15;
        private volatile Object talentId_;
        public static final int DRAFTID_FIELD_NUMBER = 16;
        private volatile Object draftId_;
        private byte memoizedIsInitialized;

        static {
            RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", Publish.class.getName());
        }

        private static final Publish DEFAULT_INSTANCE = new Publish();
        private static final Parser<Publish> PARSER = new AbstractParser<Publish>() {
            @Override
            public Publish parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = Publish.newBuilder();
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

        private Publish(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.style_ = "";
            this.subPosition_ = "";
            this.title_ = "";
            this.description_ = "";
            this.skuIds_ = LazyStringArrayList.emptyList();
            this.tags_ = LazyStringArrayList.emptyList();
            this.musicId_ = "";
            this.original_ = "";
            this.topicId_ = "";
            this.videoId_ = "";
            this.medias_ = "";
            this.imgCover_ = "";
            this.firstFrameImg_ = "";
            this.newActivityId_ = "";
            this.talentId_ = "";
            this.draftId_ = "";
            this.memoizedIsInitialized = (byte) -1;
        }

        private Publish() {
            this.style_ = "";
            this.subPosition_ = "";
            this.title_ = "";
            this.description_ = "";
            this.skuIds_ = LazyStringArrayList.emptyList();
            this.tags_ = LazyStringArrayList.emptyList();
            this.musicId_ = "";
            this.original_ = "";
            this.topicId_ = "";
            this.videoId_ = "";
            this.medias_ = "";
            this.imgCover_ = "";
            this.firstFrameImg_ = "";
            this.newActivityId_ = "";
            this.talentId_ = "";
            this.draftId_ = "";
            this.memoizedIsInitialized = (byte) -1;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return PublishOuterClass.internal_static_com_weltetia_session_feed_Publish_descriptor;
        }

        @Override
        public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return PublishOuterClass.internal_static_com_weltetia_session_feed_Publish_fieldAccessorTable.ensureFieldAccessorsInitialized(Publish.class, Builder.class);
        }

        @Override
        public String getStyle() {
            Object obj = this.style_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.style_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getStyleBytes() {
            Object obj = this.style_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.style_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getSubPosition() {
            Object obj = this.subPosition_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.subPosition_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getSubPositionBytes() {
            Object obj = this.subPosition_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.subPosition_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getTitle() {
            Object obj = this.title_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.title_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getTitleBytes() {
            Object obj = this.title_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.title_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getDescription() {
            Object obj = this.description_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.description_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getDescriptionBytes() {
            Object obj = this.description_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.description_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public ProtocolStringList getSkuIdsList() {
            return this.skuIds_;
        }

        @Override
        public int getSkuIdsCount() {
            return this.skuIds_.size();
        }

        @Override
        public String getSkuIds(int i) {
            return this.skuIds_.get(i);
        }

        @Override
        public ByteString getSkuIdsBytes(int i) {
            return this.skuIds_.getByteString(i);
        }

        @Override
        public ProtocolStringList getTagsList() {
            return this.tags_;
        }

        @Override
        public int getTagsCount() {
            return this.tags_.size();
        }

        @Override
        public String getTags(int i) {
            return this.tags_.get(i);
        }

        @Override
        public ByteString getTagsBytes(int i) {
            return this.tags_.getByteString(i);
        }

        @Override
        public String getMusicId() {
            Object obj = this.musicId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.musicId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getMusicIdBytes() {
            Object obj = this.musicId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.musicId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getOriginal() {
            Object obj = this.original_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.original_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getOriginalBytes() {
            Object obj = this.original_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.original_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getTopicId() {
            Object obj = this.topicId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.topicId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getTopicIdBytes() {
            Object obj = this.topicId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.topicId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getVideoId() {
            Object obj = this.videoId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.videoId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getVideoIdBytes() {
            Object obj = this.videoId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.videoId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getMedias() {
            Object obj = this.medias_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.medias_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getMediasBytes() {
            Object obj = this.medias_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.medias_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getImgCover() {
            Object obj = this.imgCover_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.imgCover_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getImgCoverBytes() {
            Object obj = this.imgCover_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.imgCover_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getFirstFrameImg() {
            Object obj = this.firstFrameImg_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.firstFrameImg_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getFirstFrameImgBytes() {
            Object obj = this.firstFrameImg_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.firstFrameImg_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getNewActivityId() {
            Object obj = this.newActivityId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.newActivityId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getNewActivityIdBytes() {
            Object obj = this.newActivityId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.newActivityId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getTalentId() {
            Object obj = this.talentId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.talentId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getTalentIdBytes() {
            Object obj = this.talentId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.talentId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public String getDraftId() {
            Object obj = this.draftId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.draftId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getDraftIdBytes() {
            Object obj = this.draftId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.draftId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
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
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!isStringEmpty(this.style_)) {
                GeneratedMessage.writeString(codedOutputStream, 1, this.style_);
            }
            if (!isStringEmpty(this.subPosition_)) {
                GeneratedMessage.writeString(codedOutputStream, 2, this.subPosition_);
            }
            if (!isStringEmpty(this.title_)) {
                GeneratedMessage.writeString(codedOutputStream, 3, this.title_);
            }
            if (!isStringEmpty(this.description_)) {
                GeneratedMessage.writeString(codedOutputStream, 4, this.description_);
            }
            for (int i = 0; i < this.skuIds_.size(); i++) {
                GeneratedMessage.writeString(codedOutputStream, 5, this.skuIds_.getRaw(i));
            }
            for (int i2 = 0; i2 < this.tags_.size(); i2++) {
                GeneratedMessage.writeString(codedOutputStream, 6, this.tags_.getRaw(i2));
            }
            if (!isStringEmpty(this.musicId_)) {
                GeneratedMessage.writeString(codedOutputStream, 7, this.musicId_);
            }
            if (!isStringEmpty(this.original_)) {
                GeneratedMessage.writeString(codedOutputStream, 8, this.original_);
            }
            if (!isStringEmpty(this.topicId_)) {
                GeneratedMessage.writeString(codedOutputStream, 9, this.topicId_);
            }
            if (!isStringEmpty(this.videoId_)) {
                GeneratedMessage.writeString(codedOutputStream, 10, this.videoId_);
            }
            if (!isStringEmpty(this.medias_)) {
                GeneratedMessage.writeString(codedOutputStream, 11, this.medias_);
            }
            if (!isStringEmpty(this.imgCover_)) {
                GeneratedMessage.writeString(codedOutputStream, 12, this.imgCover_);
            }
            if (!isStringEmpty(this.firstFrameImg_)) {
                GeneratedMessage.writeString(codedOutputStream, 13, this.firstFrameImg_);
            }
            if (!isStringEmpty(this.newActivityId_)) {
                GeneratedMessage.writeString(codedOutputStream, 14, this.newActivityId_);
            }
            if (!isStringEmpty(this.talentId_)) {
                GeneratedMessage.writeString(codedOutputStream, 15, this.talentId_);
            }
            if (!isStringEmpty(this.draftId_)) {
                GeneratedMessage.writeString(codedOutputStream, 16, this.draftId_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int computeStringSize = !isStringEmpty(this.style_) ? GeneratedMessage.computeStringSize(1, this.style_) + 0 : 0;
            if (!isStringEmpty(this.subPosition_)) {
                computeStringSize += GeneratedMessage.computeStringSize(2, this.subPosition_);
            }
            if (!isStringEmpty(this.title_)) {
                computeStringSize += GeneratedMessage.computeStringSize(3, this.title_);
            }
            if (!isStringEmpty(this.description_)) {
                computeStringSize += GeneratedMessage.computeStringSize(4, this.description_);
            }
            int i2 = 0;
            for (int i3 = 0; i3 < this.skuIds_.size(); i3++) {
                i2 += GeneratedMessage.computeStringSizeNoTag(this.skuIds_.getRaw(i3));
            }
            int size = computeStringSize + i2 + (getSkuIdsList().size() * 1);
            int i4 = 0;
            for (int i5 = 0; i5 < this.tags_.size(); i5++) {
                i4 += GeneratedMessage.computeStringSizeNoTag(this.tags_.getRaw(i5));
            }
            int size2 = size + i4 + (getTagsList().size() * 1);
            if (!isStringEmpty(this.musicId_)) {
                size2 += GeneratedMessage.computeStringSize(7, this.musicId_);
            }
            if (!isStringEmpty(this.original_)) {
                size2 += GeneratedMessage.computeStringSize(8, this.original_);
            }
            if (!isStringEmpty(this.topicId_)) {
                size2 += GeneratedMessage.computeStringSize(9, this.topicId_);
            }
            if (!isStringEmpty(this.videoId_)) {
                size2 += GeneratedMessage.computeStringSize(10, this.videoId_);
            }
            if (!isStringEmpty(this.medias_)) {
                size2 += GeneratedMessage.computeStringSize(11, this.medias_);
            }
            if (!isStringEmpty(this.imgCover_)) {
                size2 += GeneratedMessage.computeStringSize(12, this.imgCover_);
            }
            if (!isStringEmpty(this.firstFrameImg_)) {
                size2 += GeneratedMessage.computeStringSize(13, this.firstFrameImg_);
            }
            if (!isStringEmpty(this.newActivityId_)) {
                size2 += GeneratedMessage.computeStringSize(14, this.newActivityId_);
            }
            if (!isStringEmpty(this.talentId_)) {
                size2 += GeneratedMessage.computeStringSize(15, this.talentId_);
            }
            if (!isStringEmpty(this.draftId_)) {
                size2 += GeneratedMessage.computeStringSize(16, this.draftId_);
            }
            int serializedSize = size2 + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Publish)) {
                return super.equals(obj);
            }
            Publish publish = (Publish) obj;
            return getStyle().equals(publish.getStyle()) && getSubPosition().equals(publish.getSubPosition()) && getTitle().equals(publish.getTitle()) && getDescription().equals(publish.getDescription()) && getSkuIdsList().equals(publish.getSkuIdsList()) && getTagsList().equals(publish.getTagsList()) && getMusicId().equals(publish.getMusicId()) && getOriginal().equals(publish.getOriginal()) && getTopicId().equals(publish.getTopicId()) && getVideoId().equals(publish.getVideoId()) && getMedias().equals(publish.getMedias()) && getImgCover().equals(publish.getImgCover()) && getFirstFrameImg().equals(publish.getFirstFrameImg()) && getNewActivityId().equals(publish.getNewActivityId()) && getTalentId().equals(publish.getTalentId()) && getDraftId().equals(publish.getDraftId()) && getUnknownFields().equals(publish.getUnknownFields());
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = ((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getStyle().hashCode()) * 37) + 2) * 53) + getSubPosition().hashCode()) * 37) + 3) * 53) + getTitle().hashCode()) * 37) + 4) * 53) + getDescription().hashCode();
            if (getSkuIdsCount() > 0) {
                hashCode = (((hashCode * 37) + 5) * 53) + getSkuIdsList().hashCode();
            }
            if (getTagsCount() > 0) {
                hashCode = (((hashCode * 37) + 6) * 53) + getTagsList().hashCode();
            }
            int hashCode2 = (((((((((((((((((((((((((((((((((((((((((hashCode * 37) + 7) * 53) + getMusicId().hashCode()) * 37) + 8) * 53) + getOriginal().hashCode()) * 37) + 9) * 53) + getTopicId().hashCode()) * 37) + 10) * 53) + getVideoId().hashCode()) * 37) + 11) * 53) + getMedias().hashCode()) * 37) + 12) * 53) + getImgCover().hashCode()) * 37) + 13) * 53) + getFirstFrameImg().hashCode()) * 37) + 14) * 53) + getNewActivityId().hashCode()) * 37) + 15) * 53) + getTalentId().hashCode()) * 37) + 16) * 53) + getDraftId().hashCode()) * 29) + getUnknownFields().hashCode();
            this.memoizedHashCode = hashCode2;
            return hashCode2;
        }

        public static Publish parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static Publish parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static Publish parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static Publish parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static Publish parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr);
        }

        public static Publish parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(bArr, extensionRegistryLite);
        }

        public static Publish parseFrom(InputStream inputStream) throws IOException {
            return (Publish) GeneratedMessage.parseWithIOException(PARSER, inputStream);
        }

        public static Publish parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Publish) GeneratedMessage.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static Publish parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (Publish) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream);
        }

        public static Publish parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Publish) GeneratedMessage.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static Publish parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (Publish) GeneratedMessage.parseWithIOException(PARSER, codedInputStream);
        }

        public static Publish parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (Publish) GeneratedMessage.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(AbstractMessage.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Publish publish) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(publish);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        public static final class Builder extends GeneratedMessage.Builder<Builder> implements PublishOrBuilder {
            private int bitField0_;
            private Object description_;
            private Object draftId_;
            private Object firstFrameImg_;
            private Object imgCover_;
            private Object medias_;
            private Object musicId_;
            private Object newActivityId_;
            private Object original_;
            private LazyStringArrayList skuIds_;
            private Object style_;
            private Object subPosition_;
            private LazyStringArrayList tags_;
            private Object talentId_;
            private Object title_;
            private Object topicId_;
            private Object videoId_;

            public static final Descriptors.Descriptor getDescriptor() {
                return PublishOuterClass.internal_static_com_weltetia_session_feed_Publish_descriptor;
            }

            @Override
            public GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
                return PublishOuterClass.internal_static_com_weltetia_session_feed_Publish_fieldAccessorTable.ensureFieldAccessorsInitialized(Publish.class, Builder.class);
            }

            private Builder() {
                this.style_ = "";
                this.subPosition_ = "";
                this.title_ = "";
                this.description_ = "";
                this.skuIds_ = LazyStringArrayList.emptyList();
                this.tags_ = LazyStringArrayList.emptyList();
                this.musicId_ = "";
                this.original_ = "";
                this.topicId_ = "";
                this.videoId_ = "";
                this.medias_ = "";
                this.imgCover_ = "";
                this.firstFrameImg_ = "";
                this.newActivityId_ = "";
                this.talentId_ = "";
                this.draftId_ = "";
            }

            private Builder(AbstractMessage.BuilderParent builderParent) {
                super(builderParent);
                this.style_ = "";
                this.subPosition_ = "";
                this.title_ = "";
                this.description_ = "";
                this.skuIds_ = LazyStringArrayList.emptyList();
                this.tags_ = LazyStringArrayList.emptyList();
                this.musicId_ = "";
                this.original_ = "";
                this.topicId_ = "";
                this.videoId_ = "";
                this.medias_ = "";
                this.imgCover_ = "";
                this.firstFrameImg_ = "";
                this.newActivityId_ = "";
                this.talentId_ = "";
                this.draftId_ = "";
            }

            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.style_ = "";
                this.subPosition_ = "";
                this.title_ = "";
                this.description_ = "";
                this.skuIds_ = LazyStringArrayList.emptyList();
                this.tags_ = LazyStringArrayList.emptyList();
                this.musicId_ = "";
                this.original_ = "";
                this.topicId_ = "";
                this.videoId_ = "";
                this.medias_ = "";
                this.imgCover_ = "";
                this.firstFrameImg_ = "";
                this.newActivityId_ = "";
                this.talentId_ = "";
                this.draftId_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return PublishOuterClass.internal_static_com_weltetia_session_feed_Publish_descriptor;
            }

            @Override
            public Publish getDefaultInstanceForType() {
                return Publish.getDefaultInstance();
            }

            @Override
            public Publish build() {
                Publish buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public Publish buildPartial() {
                Publish publish = new Publish(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(publish);
                }
                onBuilt();
                return publish;
            }

            private void buildPartial0(Publish publish) {
                int i = this.bitField0_;
                if ((i & 1) != 0) {
                    publish.style_ = this.style_;
                }
                if ((i & 2) != 0) {
                    publish.subPosition_ = this.subPosition_;
                }
                if ((i & 4) != 0) {
                    publish.title_ = this.title_;
                }
                if ((i & 8) != 0) {
                    publish.description_ = this.description_;
                }
                if ((i & 16) != 0) {
                    this.skuIds_.makeImmutable();
                    publish.skuIds_ = this.skuIds_;
                }
                if ((i & 32) != 0) {
                    this.tags_.makeImmutable();
                    publish.tags_ = this.tags_;
                }
                if ((i & 64) != 0) {
                    publish.musicId_ = this.musicId_;
                }
                if ((i & 128) != 0) {
                    publish.original_ = this.original_;
                }
                if ((i & 256) != 0) {
                    publish.topicId_ = this.topicId_;
                }
                if ((i & 512) != 0) {
                    publish.videoId_ = this.videoId_;
                }
                if ((i & 1024) != 0) {
                    publish.medias_ = this.medias_;
                }
                if ((i & 2048) != 0) {
                    publish.imgCover_ = this.imgCover_;
                }
                if ((i & 4096) != 0) {
                    publish.firstFrameImg_ = this.firstFrameImg_;
                }
                if ((i & 8192) != 0) {
                    publish.newActivityId_ = this.newActivityId_;
                }
                if ((i & 16384) != 0) {
                    publish.talentId_ = this.talentId_;
                }
                if ((i & 32768) != 0) {
                    publish.draftId_ = this.draftId_;
                }
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof Publish) {
                    return mergeFrom((Publish) message);
                }
                super.mergeFrom(message);
                return this;
            }

            public Builder mergeFrom(Publish publish) {
                if (publish == Publish.getDefaultInstance()) {
                    return this;
                }
                if (!publish.getStyle().isEmpty()) {
                    this.style_ = publish.style_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (!publish.getSubPosition().isEmpty()) {
                    this.subPosition_ = publish.subPosition_;
                    this.bitField0_ |= 2;
                    onChanged();
                }
                if (!publish.getTitle().isEmpty()) {
                    this.title_ = publish.title_;
                    this.bitField0_ |= 4;
                    onChanged();
                }
                if (!publish.getDescription().isEmpty()) {
                    this.description_ = publish.description_;
                    this.bitField0_ |= 8;
                    onChanged();
                }
                if (!publish.skuIds_.isEmpty()) {
                    if (this.skuIds_.isEmpty()) {
                        this.skuIds_ = publish.skuIds_;
                        this.bitField0_ |= 16;
                    } else {
                        ensureSkuIdsIsMutable();
                        this.skuIds_.addAll(publish.skuIds_);
                    }
                    onChanged();
                }
                if (!publish.tags_.isEmpty()) {
                    if (this.tags_.isEmpty()) {
                        this.tags_ = publish.tags_;
                        this.bitField0_ |= 32;
                    } else {
                        ensureTagsIsMutable();
                        this.tags_.addAll(publish.tags_);
                    }
                    onChanged();
                }
                if (!publish.getMusicId().isEmpty()) {
                    this.musicId_ = publish.musicId_;
                    this.bitField0_ |= 64;
                    onChanged();
                }
                if (!publish.getOriginal().isEmpty()) {
                    this.original_ = publish.original_;
                    this.bitField0_ |= 128;
                    onChanged();
                }
                if (!publish.getTopicId().isEmpty()) {
                    this.topicId_ = publish.topicId_;
                    this.bitField0_ |= 256;
                    onChanged();
                }
                if (!publish.getVideoId().isEmpty()) {
                    this.videoId_ = publish.videoId_;
                    this.bitField0_ |= 512;
                    onChanged();
                }
                if (!publish.getMedias().isEmpty()) {
                    this.medias_ = publish.medias_;
                    this.bitField0_ |= 1024;
                    onChanged();
                }
                if (!publish.getImgCover().isEmpty()) {
                    this.imgCover_ = publish.imgCover_;
                    this.bitField0_ |= 2048;
                    onChanged();
                }
                if (!publish.getFirstFrameImg().isEmpty()) {
                    this.firstFrameImg_ = publish.firstFrameImg_;
                    this.bitField0_ |= 4096;
                    onChanged();
                }
                if (!publish.getNewActivityId().isEmpty()) {
                    this.newActivityId_ = publish.newActivityId_;
                    this.bitField0_ |= 8192;
                    onChanged();
                }
                if (!publish.getTalentId().isEmpty()) {
                    this.talentId_ = publish.talentId_;
                    this.bitField0_ |= 16384;
                    onChanged();
                }
                if (!publish.getDraftId().isEmpty()) {
                    this.draftId_ = publish.draftId_;
                    this.bitField0_ |= 32768;
                    onChanged();
                }
                mergeUnknownFields(publish.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                extensionRegistryLite.getClass();
                boolean z = false;
                while (!z) {
                    try {
                        try {
                            int readTag = codedInputStream.readTag();
                            // Tag 0 marks the end of the input
                            if (readTag == 0) {
                                z = true;
                            } else if (readTag == 10) {
                                this.style_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            } else if (readTag == 18) {
                                this.subPosition_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                            } else if (readTag == 26) {
                                this.title_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 4;
                            } else if (readTag == 34) {
                                this.description_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 8;
                            } else if (readTag == 42) {
                                String readStringRequireUtf8 = codedInputStream.readStringRequireUtf8();
                                ensureSkuIdsIsMutable();
                                this.skuIds_.add(readStringRequireUtf8);
                            } else if (readTag == 50) {
                                String readStringRequireUtf82 = codedInputStream.readStringRequireUtf8();
                                ensureTagsIsMutable();
                                this.tags_.add(readStringRequireUtf82);
                            } else if (readTag == 58) {
                                this.musicId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 64;
                            } else if (readTag == 66) {
                                this.original_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 128;
                            } else if (readTag == 74) {
                                this.topicId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 256;
                            } else if (readTag == 82) {
                                this.videoId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 512;
                            } else if (readTag == 90) {
                                this.medias_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 1024;
                            } else if (readTag == 98) {
                                this.imgCover_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 2048;
                            } else if (readTag == 106) {
                                this.firstFrameImg_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 4096;
                            } else if (readTag == 114) {
                                this.newActivityId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 8192;
                            } else if (readTag == 122) {
                                this.talentId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 16384;
                            } else if (readTag == 130) {
                                this.draftId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 32768;
                            } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                z = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable th) {
                        onChanged();
                        throw th;
                    }
                }
                onChanged();
                return this;
            }

            @Override
            public String getStyle() {
                Object obj = this.style_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.style_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getStyleBytes() {
                Object obj = this.style_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.style_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setStyle(String str) {
                str.getClass();
                this.style_ = str;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            public Builder clearStyle() {
                this.style_ = Publish.getDefaultInstance().getStyle();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            public Builder setStyleBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.style_ = byteString;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            @Override
            public String getSubPosition() {
                Object obj = this.subPosition_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.subPosition_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getSubPositionBytes() {
                Object obj = this.subPosition_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.subPosition_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setSubPosition(String str) {
                str.getClass();
                this.subPosition_ = str;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            public Builder clearSubPosition() {
                this.subPosition_ = Publish.getDefaultInstance().getSubPosition();
                this.bitField0_ &= -3;
                onChanged();
                return this;
            }

            public Builder setSubPositionBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.subPosition_ = byteString;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            @Override
            public String getTitle() {
                Object obj = this.title_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.title_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getTitleBytes() {
                Object obj = this.title_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.title_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setTitle(String str) {
                str.getClass();
                this.title_ = str;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            public Builder clearTitle() {
                this.title_ = Publish.getDefaultInstance().getTitle();
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder setTitleBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.title_ = byteString;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            @Override
            public String getDescription() {
                Object obj = this.description_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.description_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getDescriptionBytes() {
                Object obj = this.description_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.description_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setDescription(String str) {
                str.getClass();
                this.description_ = str;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            public Builder clearDescription() {
                this.description_ = Publish.getDefaultInstance().getDescription();
                this.bitField0_ &= -9;
                onChanged();
                return this;
            }

            public Builder setDescriptionBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.description_ = byteString;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }

            private void ensureSkuIdsIsMutable() {
                if (!this.skuIds_.isModifiable()) {
                    this.skuIds_ = new LazyStringArrayList(this.skuIds_);
                }
                this.bitField0_ |= 16;
            }

            @Override
            public ProtocolStringList getSkuIdsList() {
                this.skuIds_.makeImmutable();
                return this.skuIds_;
            }

            @Override
            public int getSkuIdsCount() {
                return this.skuIds_.size();
            }

            @Override
            public String getSkuIds(int i) {
                return this.skuIds_.get(i);
            }

            @Override
            public ByteString getSkuIdsBytes(int i) {
                return this.skuIds_.getByteString(i);
            }

            public Builder setSkuIds(int i, String str) {
                str.getClass();
                ensureSkuIdsIsMutable();
                this.skuIds_.set(i, str);
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder addSkuIds(String str) {
                str.getClass();
                ensureSkuIdsIsMutable();
                this.skuIds_.add(str);
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder addAllSkuIds(Iterable<String> iterable) {
                ensureSkuIdsIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.skuIds_);
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            public Builder clearSkuIds() {
                this.skuIds_ = LazyStringArrayList.emptyList();
                this.bitField0_ &= -17;
                onChanged();
                return this;
            }

            public Builder addSkuIdsBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                ensureSkuIdsIsMutable();
                this.skuIds_.add(byteString);
                this.bitField0_ |= 16;
                onChanged();
                return this;
            }

            private void ensureTagsIsMutable() {
                if (!this.tags_.isModifiable()) {
                    this.tags_ = new LazyStringArrayList(this.tags_);
                }
                this.bitField0_ |= 32;
            }

            @Override
            public ProtocolStringList getTagsList() {
                this.tags_.makeImmutable();
                return this.tags_;
            }

            @Override
            public int getTagsCount() {
                return this.tags_.size();
            }

            @Override
            public String getTags(int i) {
                return this.tags_.get(i);
            }

            @Override
            public ByteString getTagsBytes(int i) {
                return this.tags_.getByteString(i);
            }

            public Builder setTags(int i, String str) {
                str.getClass();
                ensureTagsIsMutable();
                this.tags_.set(i, str);
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder addTags(String str) {
                str.getClass();
                ensureTagsIsMutable();
                this.tags_.add(str);
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder addAllTags(Iterable<String> iterable) {
                ensureTagsIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.tags_);
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            public Builder clearTags() {
                this.tags_ = LazyStringArrayList.emptyList();
                this.bitField0_ &= -33;
                onChanged();
                return this;
            }

            public Builder addTagsBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                ensureTagsIsMutable();
                this.tags_.add(byteString);
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }

            @Override
            public String getMusicId() {
                Object obj = this.musicId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.musicId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getMusicIdBytes() {
                Object obj = this.musicId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.musicId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setMusicId(String str) {
                str.getClass();
                this.musicId_ = str;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            public Builder clearMusicId() {
                this.musicId_ = Publish.getDefaultInstance().getMusicId();
                this.bitField0_ &= -65;
                onChanged();
                return this;
            }

            public Builder setMusicIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.musicId_ = byteString;
                this.bitField0_ |= 64;
                onChanged();
                return this;
            }

            @Override
            public String getOriginal() {
                Object obj = this.original_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.original_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getOriginalBytes() {
                Object obj = this.original_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.original_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setOriginal(String str) {
                str.getClass();
                this.original_ = str;
                this.bitField0_ |= 128;
                onChanged();
                return this;
            }

            public Builder clearOriginal() {
                this.original_ = Publish.getDefaultInstance().getOriginal();
                this.bitField0_ &= -129;
                onChanged();
                return this;
            }

            public Builder setOriginalBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.original_ = byteString;
                this.bitField0_ |= 128;
                onChanged();
                return this;
            }

            @Override
            public String getTopicId() {
                Object obj = this.topicId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.topicId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getTopicIdBytes() {
                Object obj = this.topicId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.topicId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setTopicId(String str) {
                str.getClass();
                this.topicId_ = str;
                this.bitField0_ |= 256;
                onChanged();
                return this;
            }

            public Builder clearTopicId() {
                this.topicId_ = Publish.getDefaultInstance().getTopicId();
                this.bitField0_ &= -257;
                onChanged();
                return this;
            }

            public Builder setTopicIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.topicId_ = byteString;
                this.bitField0_ |= 256;
                onChanged();
                return this;
            }

            @Override
            public String getVideoId() {
                Object obj = this.videoId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.videoId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getVideoIdBytes() {
                Object obj = this.videoId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.videoId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setVideoId(String str) {
                str.getClass();
                this.videoId_ = str;
                this.bitField0_ |= 512;
                onChanged();
                return this;
            }

            public Builder clearVideoId() {
                this.videoId_ = Publish.getDefaultInstance().getVideoId();
                this.bitField0_ &= -513;
                onChanged();
                return this;
            }

            public Builder setVideoIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.videoId_ = byteString;
                this.bitField0_ |= 512;
                onChanged();
                return this;
            }

            @Override
            public String getMedias() {
                Object obj = this.medias_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.medias_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getMediasBytes() {
                Object obj = this.medias_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.medias_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setMedias(String str) {
                str.getClass();
                this.medias_ = str;
                this.bitField0_ |= 1024;
                onChanged();
                return this;
            }

            public Builder clearMedias() {
                this.medias_ = Publish.getDefaultInstance().getMedias();
                this.bitField0_ &= -1025;
                onChanged();
                return this;
            }

            public Builder setMediasBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.medias_ = byteString;
                this.bitField0_ |= 1024;
                onChanged();
                return this;
            }

            @Override
            public String getImgCover() {
                Object obj = this.imgCover_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.imgCover_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getImgCoverBytes() {
                Object obj = this.imgCover_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.imgCover_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setImgCover(String str) {
                str.getClass();
                this.imgCover_ = str;
                this.bitField0_ |= 2048;
                onChanged();
                return this;
            }

            public Builder clearImgCover() {
                this.imgCover_ = Publish.getDefaultInstance().getImgCover();
                this.bitField0_ &= -2049;
                onChanged();
                return this;
            }

            public Builder setImgCoverBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.imgCover_ = byteString;
                this.bitField0_ |= 2048;
                onChanged();
                return this;
            }

            @Override
            public String getFirstFrameImg() {
                Object obj = this.firstFrameImg_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.firstFrameImg_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getFirstFrameImgBytes() {
                Object obj = this.firstFrameImg_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.firstFrameImg_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setFirstFrameImg(String str) {
                str.getClass();
                this.firstFrameImg_ = str;
                this.bitField0_ |= 4096;
                onChanged();
                return this;
            }

            public Builder clearFirstFrameImg() {
                this.firstFrameImg_ = Publish.getDefaultInstance().getFirstFrameImg();
                this.bitField0_ &= -4097;
                onChanged();
                return this;
            }

            public Builder setFirstFrameImgBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.firstFrameImg_ = byteString;
                this.bitField0_ |= 4096;
                onChanged();
                return this;
            }

            @Override
            public String getNewActivityId() {
                Object obj = this.newActivityId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.newActivityId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getNewActivityIdBytes() {
                Object obj = this.newActivityId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.newActivityId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setNewActivityId(String str) {
                str.getClass();
                this.newActivityId_ = str;
                this.bitField0_ |= 8192;
                onChanged();
                return this;
            }

            public Builder clearNewActivityId() {
                this.newActivityId_ = Publish.getDefaultInstance().getNewActivityId();
                this.bitField0_ &= -8193;
                onChanged();
                return this;
            }

            public Builder setNewActivityIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.newActivityId_ = byteString;
                this.bitField0_ |= 8192;
                onChanged();
                return this;
            }

            @Override
            public String getTalentId() {
                Object obj = this.talentId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.talentId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getTalentIdBytes() {
                Object obj = this.talentId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.talentId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setTalentId(String str) {
                str.getClass();
                this.talentId_ = str;
                this.bitField0_ |= 16384;
                onChanged();
                return this;
            }

            public Builder clearTalentId() {
                this.talentId_ = Publish.getDefaultInstance().getTalentId();
                this.bitField0_ &= -16385;
                onChanged();
                return this;
            }

            public Builder setTalentIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.talentId_ = byteString;
                this.bitField0_ |= 16384;
                onChanged();
                return this;
            }

            @Override
            public String getDraftId() {
                Object obj = this.draftId_;
                if (!(obj instanceof String)) {
                    String stringUtf8 = ((ByteString) obj).toStringUtf8();
                    this.draftId_ = stringUtf8;
                    return stringUtf8;
                }
                return (String) obj;
            }

            @Override
            public ByteString getDraftIdBytes() {
                Object obj = this.draftId_;
                if (obj instanceof String) {
                    ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                    this.draftId_ = copyFromUtf8;
                    return copyFromUtf8;
                }
                return (ByteString) obj;
            }

            public Builder setDraftId(String str) {
                str.getClass();
                this.draftId_ = str;
                this.bitField0_ |= 32768;
                onChanged();
                return this;
            }

            public Builder clearDraftId() {
                this.draftId_ = Publish.getDefaultInstance().getDraftId();
                this.bitField0_ &= -32769;
                onChanged();
                return this;
            }

            public Builder setDraftIdBytes(ByteString byteString) {
                byteString.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(byteString);
                this.draftId_ = byteString;
                this.bitField0_ |= 32768;
                onChanged();
                return this;
            }
        }

        public static Publish getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Publish> parser() {
            return PARSER;
        }

        @Override
        public Parser<Publish> getParserForType() {
            return PARSER;
        }

        @Override
        public Publish getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    private PublishOuterClass() {
    }

    public interface PublishOrBuilder extends MessageOrBuilder {
        String getDescription();

        ByteString getDescriptionBytes();

        String getDraftId();

        ByteString getDraftIdBytes();

        String getFirstFrameImg();

        ByteString getFirstFrameImgBytes();

        String getImgCover();

        ByteString getImgCoverBytes();

        String getMedias();

        ByteString getMediasBytes();

        String getMusicId();

        ByteString getMusicIdBytes();

        String getNewActivityId();

        ByteString getNewActivityIdBytes();

        String getOriginal();

        ByteString getOriginalBytes();

        String getSkuIds(int i);

        ByteString getSkuIdsBytes(int i);

        int getSkuIdsCount();

        List<String> getSkuIdsList();

        String getStyle();

        ByteString getStyleBytes();

        String getSubPosition();

        ByteString getSubPositionBytes();

        String getTags(int i);

        ByteString getTagsBytes(int i);

        int getTagsCount();

        List<String> getTagsList();

        String getTalentId();

        ByteString getTalentIdBytes();

        String getTitle();

        ByteString getTitleBytes();

        String getTopicId();

        ByteString getTopicIdBytes();

        String getVideoId();

        ByteString getVideoIdBytes();
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    static {
        RuntimeVersion.validateProtobufGencodeVersion(RuntimeVersion.RuntimeDomain.PUBLIC, 4, 28, 3, "", PublishOuterClass.class.getName());
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0012feed/publish.proto\u0012\u0019com.jingdong.session.feed\u001a\fcommon.proto\"\u00a7\u0002\n\u0007Publish\u0012\r\n\u0005style\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bsubPosition\u0018\u0002 \u0001(\t\u0012\r\n\u0005title\u0018\u0003 \u0001(\t\u0012\u0013\n\u000bdescription\u0018\u0004 \u0001(\t\u0012\u000e\n\u0006skuIds\u0018\u0005 \u0003(\t\u0012\f\n\u0004tags\u0018\u0006 \u0003(\t\u0012\u000f\n\u0007musicId\u0018\u0007 \u0001(\t\u0012\u0010\n\boriginal\u0018\b \u0001(\t\u0012\u000f\n\u0007topicId\u0018\t \u0001(\t\u0012\u000f\n\u0007videoId\u0018\n \u0001(\t\u0012\u000e\n\u0006medias\u0018\u000b \u0001(\t\u0012\u0010\n\bimgCover\u0018\f \u0001(\t\u0012\u0015\n\rfirstFrameImg\u0018\r \u0001(\t\u0012\u0015\n\rnewActivityId\u0018\u000e \u0001(\t\u0012\u0010\n\btalentId\u0018\u000f \u0001(\t\u0012\u000f\n\u0007draftId\u0018\u0010 \u0001(\tB\u0007\u00a2\u0002\u0004JDLVb\u0006proto3"}, new Descriptors.FileDescriptor[]{CommonOuterClass.getDescriptor()});
        Descriptors.Descriptor descriptor2 = getDescriptor().getMessageTypes().get(0);
        internal_static_com_weltetia_session_feed_Publish_descriptor = descriptor2;
        internal_static_com_weltetia_session_feed_Publish_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(descriptor2, new String[]{"Style", "SubPosition", "Title", "Description", "SkuIds", "Tags", "MusicId", "Original", "TopicId", "VideoId", "Medias", "ImgCover", "FirstFrameImg", "NewActivityId", "TalentId", "DraftId"});
        descriptor.resolveAllFeaturesImmutable();
        CommonOuterClass.getDescriptor();
    }
}
