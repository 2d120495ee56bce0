/*
 * Keeps file contents in an Amazon S3 bucket behind the Accessor base class. The public
 * constructor builds an AmazonS3 client from JSON config, picking decrypted static keys, an STS
 * assumed role or the default credential chain. fromJson builds an instance with a null client,
 * used for its settings in persistence, comparison and audit. Reads, sizes and download or upload
 * links all end in a presigned URL whose lifetime is URI_TTL hours, while writes stream through
 * S3OutputStream. View files sit under views/<docVersionID>/, optionally in numeric page folders;
 * they are found with paginated prefix listings and moved by copy then delete.
 */
package com.dorviza.webcenter.filestore;

import com.amazonaws.HttpMethod;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.auth.STSAssumeRoleSessionCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;
import com.dorviza.util.UrlUtil;
import com.dorviza.webcenter.filestore.iostreams.OutputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.src.util.Encryption;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.hubject.aws.s3.io.S3OutputStream;
import com.hubject.aws.s3.io.SimpleByteBufferPool;
import com.veracode.annotation.FilePathCleanser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

class S3Accessor
extends Accessor
{
    private static final Logger logger = LogMgr.getLogger(S3Accessor.class);
    private static final long serialVersionUID = 1L;
    
    /**
     * Keys of the accessor's JSON config; the constructors read them, encrypt and getDBJSONImpl
     * write them, and getAuditTrailConfigVals uses them as labels for differences.
     */
    static final String ENDPOINT_FIELD = "endpoint";
    static final String BUCKET_FIELD = "bucket";
    static final String REGION_FIELD = "region";
    static final String ACCELERATE_FIELD = "accelerate";
    static final String CREDENTIALS_FIELD = "credentials";
    static final String ACCESS_FIELD = "access";
    static final String SECRET_FIELD = "secret";
    static final String ASSUME_ROLEARN_FIELD = "assumeRoleArn";
    
    /**
     * Written over the credential values by sanitizeDBConfig;
     * getConfigWithUnchangedCredentialsCheck swaps it back for the current keys when an edited
     * config still carries it.
     */
    private static final String NOT_PUBLIC = "NOT_PUBLIC";
    private final static Integer DEFAULT_URI_TTL = 24;                                                  // uri ttl in hours
    /**
     * Effective presigned URL lifetime, fixed once at class load by the static block below.
     */
    private static final Integer URI_TTL;                                                               // uri ttl in hours
    
    static
    {
        // Integer.getInteger falls back to 24 when the system property is unset or not an integer.
        // Only 1 to 168 hours are kept: 0 or 200, for example, logs a warning and resets to 24.
        Integer ttl = Integer.getInteger(S3Accessor.URI_TTL_PROP, DEFAULT_URI_TTL);
        if (ttl <= 0 || ttl > 168)
        {
            logger.log(Level.WARNING, String.format("Invalid value %s provided for %s, using default value \"%s\" instead.",
                    ttl, S3Accessor.URI_TTL_PROP, DEFAULT_URI_TTL));
            ttl = DEFAULT_URI_TTL;
        }
        URI_TTL = ttl;
    }
    
    /**
     * Parses a raw config string and, only when a credentials object is present, replaces its
     * access and secret values in place with their encrypted forms, leaving every other field as
     * given. A credentials object missing either key makes getString throw, and that, like
     * malformed JSON, is logged and rethrown as an unknown-exception WebCenterRemoteException.
     */
    public static JSONObject encrypt(String config) 
    {
        try
        {
            JSONObject json = new JSONObject(config);
            JSONObject credentials = json.optJSONObject(CREDENTIALS_FIELD);
            if (credentials != null)
            {
                credentials.put(ACCESS_FIELD, Encryption.encrypt(credentials.getString(ACCESS_FIELD), ProfileDefaultDB.hash));
                credentials.put(SECRET_FIELD, Encryption.encrypt(credentials.getString(SECRET_FIELD), ProfileDefaultDB.hash));
            }
            return json;
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "S3Accessor::encrypt", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }

        
    /**
     * Passed to every S3OutputStream as its local cache limit in bytes; a system property can
     * override the default of 10*1024*1024 = 10485760.
     */
    private final static long S3_OUTPUT_STREAM_MAX_LOCAL_CACHE = Long.getLong("esko.wcr.s3accessor.buffer.size", 10*1024*1024L);   // 10MB default
    /**
     * Declared after the static block that reads it; this works because a final String set from a
     * literal is a compile-time constant and is inlined where it is used.
     */
    private final static String URI_TTL_PROP = "esko.wcr.s3accessor.uri.ttl";                   

    /**
     * Transient, so Java serialization skips the client; only the public constructor sets it,
     * while fromJson instances hold null here.
     */
    private final transient AmazonS3 s3;
    /**
     * The public constructor sets at most one credentials mode: roleArn for an assumed role, the
     * decrypted keys for static credentials, or none of them for the default chain. Keys stay
     * decrypted in memory and are re-encrypted only when getDBJSONImpl writes them out.
     */
    private final String roleArn;
    private final String accessKey;
    private final String secretKey;
    private final boolean accelerate;
    /**
     * bucket, region and endpoint locate the files; baseLocationEquals compares them and
     * createNewAccessorOfSameType refuses to change them.
     */
    private final String bucket;
    private final String region;
    private final String endpoint;
	
    /**
     * Handed to each upload's SimpleByteBufferPool; true until setupForMigration replaces it from
     * a system property.
     */
    private boolean useDirectBufferAlocations = true;
    
    /**
     * Builds the live client. bucket and region are required, because getString throws when either
     * is absent, while a missing endpoint becomes an empty string. Path-style access puts the
     * bucket name in the URL path instead of the host name. Failures inside the try block, such as
     * a credential that will not decrypt, are logged and rethrown as an unknown-IO
     * WebCenterRemoteException.
     */
    public S3Accessor(TempAccessor tempAccessor, ViewCacheAccessor viewCacheAccessor, JSONObject config)
    {
        super(tempAccessor, viewCacheAccessor, config);
        
        endpoint = config.optString(ENDPOINT_FIELD);
        bucket = config.getString(BUCKET_FIELD);
        region = config.getString(REGION_FIELD);
        try
        {
            AmazonS3ClientBuilder clientBuilder = AmazonS3ClientBuilder
                .standard()
                .withPathStyleAccessEnabled(true);
            // An explicit credentials object wins over assumeRoleArn, which wins over the default
            // chain, even when both fields are present.
            JSONObject credentials = config.optJSONObject(CREDENTIALS_FIELD);
            if (credentials != null)
            {
                roleArn = null;
                // Stored values are encrypted, so they are decrypted here; getDBJSONImpl and the
                // equality checks then work on the plain keys.
                accessKey = Encryption.decrypt(credentials.getString(ACCESS_FIELD), ProfileDefaultDB.hash);
                secretKey = Encryption.decrypt(credentials.getString(SECRET_FIELD), ProfileDefaultDB.hash);
                clientBuilder.withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials(accessKey, secretKey)));
            }
            else if (config.has(ASSUME_ROLEARN_FIELD))
            {
                roleArn = config.getString(ASSUME_ROLEARN_FIELD);
                accessKey = null;
                secretKey = null;
                // The role is assumed using the default provider chain. The resulting session
                // credentials are refreshed by the provider before they expire.
                AWSSecurityTokenService stsClient = AWSSecurityTokenServiceClientBuilder.standard()
                        .withRegion(region)
                        .withCredentials(new DefaultAWSCredentialsProviderChain())
                        .build();
                // A random UUID is the role session name, so each accessor instance opens its own
                // session.
                clientBuilder.withCredentials(new STSAssumeRoleSessionCredentialsProvider.Builder(roleArn, UUID.randomUUID().toString())
                        .withStsClient(stsClient)
                        .build());
            }
            else
            {
                roleArn = null;
                accessKey = null;
                secretKey = null;
                
                // * Environment variables - AWS_ACCESS_KEY_ID and AWS_SECRET_KEY. 
                // * Java System Properties - aws.accessKeyId and aws.secretKey.
                // * Credential profiles file at the default location (~/.aws/credentials) shared by all AWS SDKs and the AWS CLI - can be created using the aws configure command provided by the AWS CLI.
                // * Credential profiles file at a custom location (/path/to/file) - set by the AWS_CREDENTIAL_PROFILES_FILE environment variable.
                // * Amazon ECS container credentials - loaded from the Amazon ECS if the environment variable AWS_CONTAINER_CREDENTIALS_RELATIVE_URI is set.
                // * Instance profile credentials - used on EC2 instances, and delivered through the Amazon EC2 metadata service.
                clientBuilder.withCredentials(new DefaultAWSCredentialsProviderChain());
            }
            
            // Transfer acceleration stays off unless the config sets it to true.
            accelerate = config.optBoolean(ACCELERATE_FIELD, false);
            if (accelerate)
            {
                clientBuilder = clientBuilder.enableAccelerateMode();
            }
            
            // A non-blank endpoint replaces the regional one, and region then serves only as the
            // signing region. Only one of the two is set because the SDK builder rejects a region
            // and an endpoint configuration together.
            if (StringUtils.isNotBlank(endpoint))
            {
                AwsClientBuilder.EndpointConfiguration endpointConfig = new AwsClientBuilder.EndpointConfiguration(endpoint, region);
                clientBuilder = clientBuilder.withEndpointConfiguration(endpointConfig);
            }
            else
            {
                clientBuilder = clientBuilder.withRegion(region);
            }
            
            s3 = clientBuilder.build();
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "S3Accessor::new", e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    /**
     * Restores settings from stored JSON without a client, so s3 stays null. Methods that reach s3
     * need an instance from the public constructor. Missing fields become null, except roleArn,
     * which becomes an empty string.
     */
    private S3Accessor(JSONObject config)
    {
        super(null, null, config);
        
        endpoint = config.optString(ENDPOINT_FIELD, null);
        bucket = config.optString(BUCKET_FIELD, null);
        region = config.optString(REGION_FIELD, null);
        accelerate = config.optBoolean(ACCELERATE_FIELD, false);
        // The public constructor leaves roleArn null when no role is set; isConfigAuditTrailEqual
        // treats null and empty alike through defaultString.
        roleArn = config.optString(ASSUME_ROLEARN_FIELD, "");

        String decryptedAccess = null;
        String decryptedSecret = null;
        
        JSONObject credentials = config.optJSONObject(CREDENTIALS_FIELD);
        if (credentials != null)
        {
            try
            {
                // Decryption failures are logged and wrapped the same way as in the public
                // constructor.
                decryptedAccess = Encryption.decrypt(credentials.optString(ACCESS_FIELD), ProfileDefaultDB.hash);
                decryptedSecret = Encryption.decrypt(credentials.optString(SECRET_FIELD), ProfileDefaultDB.hash);
            }
            catch (Exception e)
            {
                logger.log(Level.SEVERE, "S3Accessor::new", e);
                throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
            }
        }
        // Assigned after the try so that each final field is set exactly once on every path, as
        // Java's definite assignment requires.
        accessKey = decryptedAccess;
        secretKey = decryptedSecret;
        s3 = null;
    }
    
    public static S3Accessor fromJson(JSONObject config)
    {
        return new S3Accessor(config);
    }      
    
    /**
     * Writes the config to persist in the shape the public constructor reads. Credentials are
     * included only when both plain keys are non-blank, and they are re-encrypted first. The role
     * ARN is included only when non-blank. Acceleration, endpoint, bucket and region are always
     * put, and a null value makes org.json drop that key.
     */
    @Override
    protected JSONObject getDBJSONImpl()
    {
        try
        {
            JSONObject dbConfig = new JSONObject();
            if (StringUtils.isNotBlank(accessKey) && StringUtils.isNotBlank(secretKey))
            {
                JSONObject credentials = new JSONObject();
                credentials.put(ACCESS_FIELD, Encryption.encrypt(accessKey, ProfileDefaultDB.hash));
                credentials.put(SECRET_FIELD, Encryption.encrypt(secretKey, ProfileDefaultDB.hash));
                dbConfig.put(CREDENTIALS_FIELD, credentials);
            }
            if (StringUtils.isNotBlank(roleArn))
            {
                dbConfig.put(ASSUME_ROLEARN_FIELD, roleArn);
            }
            dbConfig.put(ACCELERATE_FIELD, accelerate);
            dbConfig.put(ENDPOINT_FIELD, endpoint);
            dbConfig.put(BUCKET_FIELD, bucket);
            dbConfig.put(REGION_FIELD, region);
            return dbConfig;
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "S3Accessor::getDBJSON", e);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }
    }
    
    @Override
    public void setupForMigration()
    {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case, so an
        // unset property turns direct buffers off for migration runs.
        useDirectBufferAlocations = Boolean.getBoolean("com.dorviza.s3accessor.buffer.direct");
    }


    /**
     * Goes through getURL, which checks that the key exists and presigns a GET. It then passes
     * url::openStream instead of an open stream, so ResettableInputStreamWithHashSaving opens the
     * HTTP stream itself when it calls it. FileDoesNotExistException passes through unchanged; any
     * other failure is logged and wrapped.
     */
    @Override
    ResettableInputStreamWithHashSaving read(IPointer pointer)
        throws FileDoesNotExistException
    {
        try
        {
            URL url = getURL(pointer, null);
            // tryCast is empty for pointers that are not FilePointers, and null is then handed on.
            return new ResettableInputStreamWithHashSaving(FilePointer.tryCast(pointer).orElse(null), url::openStream);
        }
        catch (FileDoesNotExistException f)
        {
            throw f;
        }
        catch (Exception e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    
    /**
     * The returned stream uploads to the pointer's location key as bytes are written and buffers
     * up to S3_OUTPUT_STREAM_MAX_LOCAL_CACHE bytes locally. Each stream gets its own new buffer
     * pool.
     */
    @Override
    OutputStreamWithHashSaving openImpl(IPointer pointer)
    {
        return new OutputStreamWithHashSaving(
                FilePointer.tryCast(pointer).orElse(null), 
                new S3OutputStream(s3,bucket,pointer.getLocation(),S3_OUTPUT_STREAM_MAX_LOCAL_CACHE,false,new SimpleByteBufferPool(useDirectBufferAlocations)));
    }

    @Override
    boolean exists( IPointer pointer )
    {
        // Uses the listing-based check, so the result is true when the location key or any longer
        // key starting with it exists.
        return exists(pointer.getLocation());
    }

    
    /**
     * S3 objects cannot be appended to, so appending is emulated. A new upload stream is opened on
     * the same key and the current content is copied into it, leaving the caller to write the rest
     * and close it. A missing object just means starting empty.
     */
    @Override
    OutputStreamWithHashSaving openAppendableImpl(IPointer pointer)
    {
        OutputStreamWithHashSaving out = open(pointer);
        try
        {
            try
            {
                IOUtils.copyLarge(read(pointer), out);
            }
            catch (FileDoesNotExistException e)
            {
                // Just an empty file... 
            }
            return out;
        }
        catch (IOException e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }
    
    @Override
    String getLocation(String filePointerID, String fileName)
    {
        // The key is the subdirectory IdGenerator derives from the pointer ID, then a slash and
        // the file name, e.g. <subdir>/report.pdf.
        return IdGenerator.extractSubDir(filePointerID) + "/" + fileName;
    }

    @Override
    public Optional<FileAPILink> getLocationFromAbsoluteLocation(String absoluteLocation)
    {
        String bucketPrefix = String.format("s3://%s/", bucket);
        if (!absoluteLocation.startsWith(bucketPrefix))
        {
            return Optional.empty();
        }
        if (absoluteLocation.length() <= bucketPrefix.length())
        {
            return Optional.empty();
        }
        
        String locationRef = absoluteLocation.substring(bucketPrefix.length());
        if (!exists(locationRef))
        {
            return Optional.empty();
        }
        
        // Use the part after the last '/' as document name, or the whole string if there is none
        int index = locationRef.lastIndexOf("/");
        String docName = locationRef;
        if (index > 0)
        {
            docName = locationRef.substring(index+1);
        }
        
        return Optional.of(new FileAPILink(getName(), locationRef, docName));
    }
    
    /**
     * Deletes only after an existence check, so deleting a missing key does nothing; SDK errors
     * are logged and wrapped.
     */
    @Override
    void deleteImpl(IPointer pointer)
    {
        try
        {
            if (s3.doesObjectExist(bucket, pointer.getLocation()))
            {
                s3.deleteObject(bucket,pointer.getLocation());
            }
        }
        catch (Exception e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }        
    }

    /**
     * Takes the size from the object's metadata content length, in bytes. A missing key is logged
     * with bucket, key and both object IDs, then thrown as FileDoesNotExistException. That
     * exception is rethrown unwrapped so callers can tell it apart from I/O failures.
     */
    @Override
    long fetchSize( IPointer pointer )
        throws FileDoesNotExistException
    {
        try
        {
            String key = pointer.getLocation();
            if (!s3.doesObjectExist(bucket, key))
            {
                logger.log(Level.SEVERE, String.format("Could not find the file /%s/%s(accessor:%s,filePointer:%s)", 
                        bucket,
                        key, 
                        getObjectID(), 
                        pointer.getObjectID()));
                throw new FileDoesNotExistException();
            }
            ObjectMetadata objectMeta = s3.getObjectMetadata(bucket, key);
            return objectMeta.getContentLength();
        }
        catch (FileDoesNotExistException f)
        {
            throw f;
        }
        catch (Exception e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }


    /**
     * The URI is the presigned GET URL, so it stops working URI_TTL hours after this call.
     */
    @Override
    URI getURI(IPointer pointer)
        throws FileDoesNotExistException
    {
        try
        {
            return getURL(pointer, null).toURI();
        }
        catch (FileDoesNotExistException f)
        {
            throw f;
        }
        catch (Exception e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }
    
    /**
     * A filename that passes checkForValue replaces the pointer name in the download's
     * Content-Disposition. The Optional is always filled; failures throw instead.
     */
    @Override
    public Optional<URL> getDirectDownloadableURL(IPointer pointer, @Nullable String filename)
        throws FileDoesNotExistException
    {
        try
        {
            return Optional.of(getURL(pointer, filename));
        }
        catch (FileDoesNotExistException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }
    
    /**
     * Presigns a PUT for the pointer's key without checking existence, unlike getURL, so it works
     * for a key not yet written. Only UnsupportedEncodingException is caught here; runtime SDK
     * exceptions propagate unwrapped.
     */
    @Override
    Optional<URL> getUploadURLImpl(IPointer pointer)
    {
        try
        {
            URL preSignedUrl = generatePreSignedUrl(pointer.getLocation(), pointer.getName(), HttpMethod.PUT);
            return Optional.of(preSignedUrl);
        }
        catch (UnsupportedEncodingException e)
        {
            logError(pointer, e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    /**
     * Shared by read, getURI and getDirectDownloadableURL. doesObjectExist costs one request,
     * while the SDK computes the presigned URL locally without contacting S3.
     */
    private URL getURL(IPointer pointer, @Nullable String fileName)
        throws FileDoesNotExistException, UnsupportedEncodingException
    {
        String key = pointer.getLocation();
        if (!s3.doesObjectExist(bucket, key))
        {
            logger.log(Level.SEVERE, String.format("Could not find the file /%s/%s(accessor:%s,filePointer:%s)", 
                    bucket,
                    key, 
                    getObjectID(), 
                    pointer.getObjectID()));
            throw new FileDoesNotExistException();
        }

        // checkForValue decides whether the given fileName is usable; otherwise the pointer's own
        // name goes into the header.
        return generatePreSignedUrl(key, com.dorviza.util.StringUtils.checkForValue(fileName) ? fileName : pointer.getName(), HttpMethod.GET);
    }

    /**
     * The signature is valid from now for URI_TTL hours, 24 by default. The Content-Disposition
     * override built by UrlUtil is signed into the URL, and S3 returns that header with the
     * response, carrying the given file name. Building that header is where
     * UnsupportedEncodingException can arise.
     */
    private URL generatePreSignedUrl(String key, String filename, HttpMethod httpMethod) throws UnsupportedEncodingException
    {
        Date expiration = Date.from(Instant.now().plus(URI_TTL, ChronoUnit.HOURS));
        ResponseHeaderOverrides responseHeaders = new ResponseHeaderOverrides();
        String contentDisposition = UrlUtil.createContentDisposition(filename);
        responseHeaders.setContentDisposition(contentDisposition);
        GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(bucket, key)
                .withMethod(httpMethod)
                .withResponseHeaders(responseHeaders)
                .withExpiration(expiration);
        return s3.generatePresignedUrl(request);
    }
    
    @Override
    public String toString()
    {
        // Appends region and bucket to the base text, e.g. ",eu-west-1/files".
        return super.toString() + "," + region + "/" + bucket;
    }

    /**
     * Two S3 accessors share a base location when bucket, region and endpoint all match;
     * credentials and acceleration are ignored. Any other Accessor type gives false.
     */
    @Override
    boolean baseLocationEquals(Accessor other)
    {
        if (other instanceof S3Accessor)
        {
            S3Accessor otherS3 = (S3Accessor)other;
            return Objects.equals(bucket, otherS3.bucket) && 
                   Objects.equals(region, otherS3.region) &&
                   Objects.equals(endpoint, otherS3.endpoint); 
        }
        return false;
    }

    /**
     * Changes the passed object in place and returns it: both credential values become NOT_PUBLIC,
     * and a config without credentials passes through unchanged.
     */
    @Override
    JSONObject sanitizeDBConfig(JSONObject dbConfig)
    {
        JSONObject credentialsRoot = dbConfig.optJSONObject(CREDENTIALS_FIELD);
        if (credentialsRoot != null)
        {
            credentialsRoot.put(ACCESS_FIELD, NOT_PUBLIC);
            credentialsRoot.put(SECRET_FIELD, NOT_PUBLIC);
        }
        return dbConfig;
    }
    
    /**
     * Checks reachability and permission with a one-key listing of the bucket. Success reports
     * available with Long.MAX_VALUE in both numeric slots, and any exception becomes an error
     * StorageInformation instead of being thrown.
     */
    @Override
    public StorageInformation getStorageInformation()
    {
        try
        {
            ListObjectsV2Request request = new ListObjectsV2Request();
            request.setBucketName(bucket);
            request.setMaxKeys(1);
            s3.listObjectsV2(request);
            return new StorageInformation(true, Long.MAX_VALUE, Long.MAX_VALUE);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "S3Accessor::getStorageInformation", e);
            return new StorageInformation(e);
        }
    }

    /**
     * The location fields that createNewAccessorOfSameType does not allow to change.
     */
    private boolean unchangablePropertiesEqual(S3Accessor s3Other) {
        return Objects.equals(bucket, s3Other.bucket) && 
                Objects.equals(region, s3Other.region) &&
                Objects.equals(endpoint, s3Other.endpoint);
    }
    
    /**
     * The fields an edit may change; roleArn is not included and is compared separately by
     * isConfigAuditTrailEqual.
     */
    private boolean changeablePropertiesEqual(S3Accessor s3Other) {
        return Objects.equals(accessKey, s3Other.accessKey) && 
                Objects.equals(secretKey, s3Other.secretKey) && 
                accelerate == s3Other.accelerate;
    }   

    /**
     * Equal only when location, keys, acceleration and role all match, with a null role and an
     * empty role counted as the same.
     */
    @Override
    public boolean isConfigAuditTrailEqual(Accessor other) {
        if (!(other instanceof S3Accessor))
        {
            return false;
        }

        S3Accessor s3Other = (S3Accessor) other;
        
        return unchangablePropertiesEqual(s3Other) && changeablePropertiesEqual(s3Other) &&
                StringUtils.equals(StringUtils.defaultString(roleArn), StringUtils.defaultString(s3Other.roleArn));
    }

    /**
     * Builds a replacement from an edited config string. Masked credentials are first set back to
     * the current keys, the result goes through AccessorType.S3.getAccessor, and the new accessor
     * is rejected if bucket, region or endpoint differ. Changing only the secret succeeds, for
     * example, while changing the region throws UNSUPPORTED_OPERATION.
     */
    @Override
    public Accessor createNewAccessorOfSameType(String config) 
    {
        S3Accessor newAccessor = (S3Accessor) AccessorType.S3.getAccessor(getConfigWithUnchangedCredentialsCheck(config).toString());
                
        if (!unchangablePropertiesEqual(newAccessor))
        {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "It is not allowed to change the bucket or region for an S3 accessor");
        }
        
        return newAccessor;
    }
    
    /**
     * Only a value equal to NOT_PUBLIC is replaced. A client that sends the masked config back
     * therefore keeps the existing keys, while a newly typed key is kept as sent. Both access and
     * secret must be present in credentials, or getString throws.
     */
    private JSONObject getConfigWithUnchangedCredentialsCheck(String config)
    {
        JSONObject jsonConfig = new JSONObject(config);
        JSONObject jsonCredentials = jsonConfig.optJSONObject(CREDENTIALS_FIELD);
        
        if (jsonCredentials != null)
        {
            if (NOT_PUBLIC.equals(jsonCredentials.getString(ACCESS_FIELD)))
            {
                jsonCredentials.put(ACCESS_FIELD, accessKey);
            }

            if (NOT_PUBLIC.equals(jsonCredentials.getString(SECRET_FIELD)))
            {
                jsonCredentials.put(SECRET_FIELD, secretKey);
            }

            jsonConfig.put(CREDENTIALS_FIELD, jsonCredentials);
        }
        
        return jsonConfig;
    }

    /**
     * Lists keys that start with key, so the result is true both for an exact object and for a
     * mere prefix: "views/1/" matches "views/1/a.png". getViewFilePointers relies on this to
     * detect a folder.
     */
    boolean exists(String key)
    {
        ListObjectsV2Result result = s3.listObjectsV2(bucket, key);
        return result.getKeyCount() > 0;
    }

    @Override
    protected File getViewRootLocation()
    {
        // The view root is the local view cache directory rather than a bucket path, in line with
        // shouldPullViewFilesToNTFS returning true.
        return getViewCacheDir();
    }

    @Override
    protected File getInProgressDir(String docVersionID)
    {
        // Lives on local disk in the docVersionID's subdirectory under the temp dir, named
        // <docVersionID>_inProgress, e.g. abc_inProgress.
        return new File(IdGenerator.constructFullPathToSubDir(getTempDir().getAbsolutePath(), docVersionID), String.format("%s%s",docVersionID,"_inProgress"));
    }

    @Override
    protected String getViewRelativeLocation(String docVersionID)
    {
        // In the bucket, views sit under views/<docVersionID>, e.g. views/abc, with page files one
        // level deeper in a numeric folder.
        return String.format("views/%s",docVersionID);
    }

    @Override
    protected List<ViewFilePointer> getViewFilePointers(String docVersionID)
    {
        // The trailing slash keeps views/12/ from matching keys under views/123/, and when nothing
        // matches the listing below is skipped.
        final String key = getViewRelativeLocation(docVersionID) + "/";
        if (!exists(key))
        {
            return Collections.emptyList();
        }

        List<ViewFilePointer> result = new ArrayList<>();

        
        ListObjectsV2Request request = new ListObjectsV2Request().withBucketName(bucket).withPrefix(key);
        ListObjectsV2Result response = s3.listObjectsV2(request);
        
        // Paginate through the files
        while (response.isTruncated()) {
            result.addAll(handleS3Response(docVersionID, key, response));
            ListObjectsV2Request request2 = new ListObjectsV2Request().withBucketName(bucket).withPrefix(key);
            request2.setContinuationToken(response.getNextContinuationToken());        
            response = s3.listObjectsV2(request2);
        }

                
        result.addAll(handleS3Response(docVersionID, key, response));
        
        return result;
    }

    /**
     * Makes each key relative to the views prefix and splits it on '/'. "cover.png" becomes a root
     * file and "3/tile.png" becomes tile.png of page 3. Anything whose first part is "unpaf" is
     * skipped. A non-numeric folder such as "x/tile.png" is logged and dropped, and so are deeper
     * paths like "3/a/b.png".
     */
    private List<ViewFilePointer> handleS3Response(String docVersionID, final String key, ListObjectsV2Result response)
    {
        List<ViewFilePointer> result = new ArrayList<>();
        
        for (S3ObjectSummary s : response.getObjectSummaries())
        {
            String folderNameKey = s.getKey().replace(key,"");
            String[] split = folderNameKey.split("/");
            String folderName = split[0];
            
            if ("unpaf".equals(folderName))
            {
                continue;
            }
            
            if (split.length == 1)
            {
                result.add(new ViewFilePointer(split[0], s.getKey(), s.getSize()));
            }
            else if (split.length == 2)
            {
                try
                {
                    result.add(new ViewFilePointer(Integer.parseInt(split[0]), split[1], s.getKey(), s.getSize()));
                }
                catch (NumberFormatException e)
                {
                    logger.log(Level.SEVERE, () -> String.format("View directory of %s contains a non-numeric subfolder: %s", docVersionID, split[0]));
                }
            }
            else
            {
                logger.log(Level.WARNING, () -> "Sub directory found in a view page directory of docversion: " + docVersionID);
            }
        }
        return result;
    }

    @Override
    protected ViewFilePointer createNewViewFilePointer(String docVersionID, @Nullable ViewPage page, String filename)
    {
        // A null page places the file at views/<id>/<filename>, otherwise at
        // views/<id>/<page>/<filename>: page 2 and a.png give views/abc/2/a.png. The size starts
        // at 0.
        if (page == null)
        {
            return new ViewFilePointer(filename, String.format("%s/%s",getViewRelativeLocation(docVersionID),filename),0L);
        }
        return new ViewFilePointer(page.getPageNumber(), filename, String.format("%s/%d/%s",getViewRelativeLocation(docVersionID),page.getPageNumber(),filename),0L);
    }

    @Override
    protected ViewFilePointer moveViewFileImpl(String docVersionID, ViewPage targetPage, ViewFilePointer pointerToMove)
    {
        // Moves the file into the target page's folder, keeping its name and size, and returns a
        // pointer to the new key.
        String target = String.format("%s/%d/%s",getViewRelativeLocation(docVersionID),targetPage.getPageNumber(),pointerToMove.getName());
        move(pointerToMove.getLocation(), target);
        return new ViewFilePointer(targetPage.getPageNumber(), pointerToMove.getName(), target, pointerToMove.size());
    }
    
    @Override
    protected ViewFilePointer renameViewFileImpl(String docVersionID, String targetName, ViewFilePointer pointerToRename)
    {
        String target;
        
        // Keeps the file in its current page folder, or at the view root when it has none, and
        // changes only the name; the size carries over because a copy leaves the content as it
        // was.
        if (pointerToRename.folder().isPresent())
        {
            target = String.format("%s/%d/%s",getViewRelativeLocation(docVersionID),pointerToRename.folder().get(),targetName);
        }
        else
        {
            target = String.format("%s/%s",getViewRelativeLocation(docVersionID),targetName);
        }
        
        move(pointerToRename.getLocation(), target);
        return new ViewFilePointer(pointerToRename.folder().orElse(null), targetName, target, pointerToRename.size());
    }

    @Override
    boolean shouldPullViewFilesToNTFS()
    {
        // Always true here, matching getViewRootLocation returning the local view cache directory.
        return true;
    }

    /**
     * S3 has no rename, so a move is a server-side copy followed by deleting the source, and the
     * copy must finish first or the data is gone. Equal keys are skipped, because copying an
     * object onto itself and then deleting the source would remove the only copy.
     */
    @FilePathCleanser(userComment="{Both sourceKey and targetKey are already validated file names.}")
    private void move(String sourceKey, String targetKey)
    {
        if (!Objects.equals(sourceKey, targetKey))
        {
            s3.copyObject(bucket, sourceKey, bucket, targetKey);
            s3.deleteObject(bucket, sourceKey);
        }
    }

    @Override
    public AccessorAuditTrailValues getAuditTrailConfigVals(@Nullable Accessor oldAccessorState)
    {
        // Without old state, bucket and region are recorded as creation values. Otherwise
        // differences in role, bucket and region are recorded. A change of accessKey, secretKey or
        // accelerate is recorded under credentials with "dummy" on both sides, so the key values
        // are not written to the audit trail. The endpoint is not recorded in either case.
        AccessorAuditTrailValues vals = new AccessorAuditTrailValues();
        
        if (oldAccessorState != null)
        {
            // Only allow to compare S3 accessors. Don't allow comparison for
            // different accessor types, this would be unsupported behaviour
            if (!(oldAccessorState instanceof S3Accessor))
            {
                throw new IllegalStateException("Attempting to compare Accessors of a different Accessor Type - that is not allowed.");
            }

            final S3Accessor s3Other = (S3Accessor) oldAccessorState;
            
            if (!Objects.equals(roleArn, s3Other.roleArn)) {
                vals.addDiffValue(ASSUME_ROLEARN_FIELD, roleArn, s3Other.roleArn);
            }
            if (!Objects.equals(bucket, s3Other.bucket)) {
                vals.addDiffValue(BUCKET_FIELD, bucket, s3Other.bucket);
            }
            if (!Objects.equals(region, s3Other.region)) {
                vals.addDiffValue(REGION_FIELD, region, s3Other.region);
            }
            if (!changeablePropertiesEqual(s3Other)) {
                vals.addDiffValue(CREDENTIALS_FIELD, "dummy", "dummy");
            }
        }
        else
        {
            // Creation of accessor
            vals.addCurrentValue(BUCKET_FIELD, bucket);
            vals.addCurrentValue(REGION_FIELD, region);
        }
        return vals;
    }
    
    @Override
    protected AnnotationPersister getAnnotationPersister()
    {
        return new AnnotationPersister()
        {
            @Override
            public void onAnnotationDeleted(ViewFile viewFile, String docVersionID)
            {
                // A deletion only refreshes the cache weight for that page's folder, or the root
                // when the file has none, and passes a callback that does nothing.
                ViewFileNTFSCache.get().refreshWeight(docVersionID, viewFile.pointer().folder().orElse(null), () -> {
                    // Nothing to do
                });
            }
            
            @Override
            public void onAnnotationAdded(ViewFile viewFile, File fileOnDisk)
            {
                // An addition copies the annotated file from local disk into the view file; the
                // stream is closed by try-with-resources, and an IOException is wrapped.
                try (InputStream is = new FileInputStream(fileOnDisk))
                {
                    viewFile.copyFrom(is);
                }
                catch (IOException e)
                {
                    throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
                }
            }
        };
    }
}
