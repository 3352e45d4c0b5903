/*
 * Declares the Room data-access interface for the upload_image table; Room generates its
 * implementation, and each method runs exactly one SQL statement with no Java logic of its own.
 * Rows are added by the insert, then moved between states by updates that match on file_name,
 * blob_url, upload_id, imageId or album_name. Most reads group by album_name, so they return one
 * row per distinct album_name value rather than every stored file. Several reads page twenty
 * groups at a time from an offset the caller supplies. Parameters bind to the :name placeholders
 * by name, so renaming a Java parameter needs the same change in its SQL string.
 */
package com.cloud.fotodust.roomDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.util.List;

@Dao
public interface UploadImageDao {

    /**
     * Room returns the SQLite row id of the new row; with no conflict strategy given, a constraint
     * violation makes the call throw instead of replacing the existing row.
     */
    @Insert
    long addGallaryImage(UploadImage uploadImage);

    /**
     * With SELECT * and GROUP BY, SQLite fills each result row from an arbitrary row of the
     * album_name group, and with no ORDER BY the order of albums is unspecified too.
     */
    @Query("select * from upload_image group by album_name")
    List<UploadImage> getAllList();

    /**
     * Grouping happens before sorting, so albums are ordered by the timeStamp of whichever row
     * SQLite picked to represent each group, not necessarily the newest row in it.
     */
    @Query("select * from upload_image where folderStatus = :folder_status group by album_name order by timeStamp desc")
    List<UploadImage> getAllList(String folder_status);

    /**
     * Runs the same statement as getStatusListTimeStamp; without grouping it returns every row
     * with that status, largest timeStamp first.
     */
    @Query("select * from upload_image where status = :status order by timestamp desc")
    List<UploadImage> getBlobStatusListTimeStamp(String status);

    @Query("select * from upload_image where status = :status order by timestamp desc")
    List<UploadImage> getStatusListTimeStamp(String status);

    /**
     * One representative row per album among rows with the given status, ordered by timeStamp
     * descending.
     */
    @Query("select * from upload_image where status = :status group by album_name order by timeStamp desc")
    List<UploadImage> getStatusList(String status);

    /**
     * Both equalities must hold; the query has no ORDER BY, so callers cannot rely on the order of
     * the albums returned.
     */
    @Query("select * from upload_image where folderStatus = :folderStaus and status = :status group by album_name")
    List<UploadImage> getStatusListFolder(String folderStaus, String status);

    /**
     * The cutoff is bound as a String; if the column holds text, the comparison is character by
     * character, so "9" counts as greater than "10" and the stored format decides whether the
     * cutoff works.
     */
    @Query("SELECT * FROM upload_image WHERE timeStamp <= :timeStamp AND status=:status group by album_name order by timeStamp desc")
    List<UploadImage> getTimeStampList(String timeStamp, String status);

    /**
     * Returns a list, so callers must handle zero matches as well as several rows sharing one
     * file_name.
     */
    @Query("SELECT * FROM upload_image WHERE file_name=:displayName")
    List<UploadImage> getImageByName(String displayName);

    @Query("SELECT * FROM upload_image WHERE file_name=:displayName and local_url=:url")
    List<UploadImage> getImageByName(String displayName, String url);

    /**
     * Narrows the two-argument lookup further, so all three values must equal the stored ones
     * exactly.
     */
    @Query("SELECT * FROM upload_image WHERE file_name=:displayName and local_url=:url and timeStamp=:timeStamp")
    List<UploadImage> getImageByName(String displayName, String url, String timeStamp);

    @Query("SELECT * FROM upload_image WHERE blob_url=:blobURL")
    List<UploadImage> getListFromBlobURL(String blobURL);

    /**
     * Matches on blob_url, like getList, and returns one row per album among the rows sharing that
     * blob URL.
     */
    @Query("SELECT * FROM upload_image WHERE blob_url=:blob_Url group by album_name")
    List<UploadImage> getListFromImageId(String blob_Url);

    @Query("SELECT * FROM upload_image WHERE blob_url=:blobURL and  file_name=:displayName")
    List<UploadImage> getListFromBlobURL(String blobURL, String displayName);

    /**
     * Same filter as checkUploadImage; an empty list means no row records this local path.
     */
    @Query("SELECT * FROM upload_image WHERE local_url=:localURL")
    List<UploadImage> getListFromLocalURL(String localURL);

    @Query("SELECT * FROM upload_image WHERE status=:status AND type=:type")
    List<UploadImage> getListForSize(String status, String type);

    /**
     * Every row whose file_name equals displayName is rewritten, so rows that share a name all
     * receive the same blob URL, status and imageId.
     */
    @Query("UPDATE upload_image SET blob_url=:blobURL, creation_time=:creationTime, status=:status, imageId=:imageId, folderStatus=:folder_status WHERE file_name=:displayName")
    public void updateDatabase(String displayName, String blobURL, String creationTime, String status, String folder_status, long imageId);

    /**
     * Leaves folderStatus unchanged, unlike the six-argument overload; the parameter order differs
     * between the two, but binding is by name, so only the caller's argument order matters.
     */
    @Query("UPDATE upload_image SET blob_url=:blobURL, creation_time=:creationTime, status=:status, imageId=:imageId WHERE file_name=:displayName")
    public void updateDatabaseAfterLogout(String blobURL, String creationTime, String status, String displayName, long imageId);

    @Query("UPDATE upload_image SET blob_url=:blobURL, creation_time=:creationTime, status=:status, imageId=:imageId, folderStatus=:folder_status WHERE file_name=:displayName")
    public void updateDatabaseAfterLogout(String displayName, String blobURL, String creationTime, String status, String folder_status, long imageId);

    /**
     * Removes every row but keeps the table, so later inserts need no schema work.
     */
    @Query("DELETE FROM upload_image")
    public void deleteTable();

    /**
     * Room returns the number of deleted rows, 0 when no row has this upload_id.
     */
    @Query("DELETE FROM upload_image WHERE upload_id=:uploadId")
    public int deleteData(int uploadId);

    /**
     * Deletes all rows of the album in one statement and returns how many were removed.
     */
    @Query("DELETE FROM upload_image WHERE album_name=:albumName")
    public int deleteData(String albumName);

    /**
     * Acts as a compare-and-set: only rows still in originalStatus change, so calling it a second
     * time with the same arguments updates nothing.
     */
    @Query("UPDATE upload_image SET status=:updatedStatus WHERE blob_url=:blobURL AND status=:originalStatus")
    public void updateStatus(String updatedStatus, String blobURL, String originalStatus);

    /**
     * Returns the count of changed rows, letting the caller see whether the transition happened;
     * for example, 0 means no row with this blob URL was still in originalStatus.
     */
    @Query("UPDATE upload_image SET status=:updatedStatus, imageId=:imageId WHERE blob_url=:blobURL AND status=:originalStatus")
    public int updateBlobStatus(String updatedStatus, long imageId, String blobURL, String originalStatus);

    /**
     * mimeType must equal the argument exactly; no LIKE matching is applied.
     */
    @Query("select * from upload_image where status = :status and mimeType = :mimeType group by album_name")
    List<UploadImage> getStatusList(String status, String mimeType);

    /**
     * A row counts as an image only if its mimeType equals one listed string; the list mixes
     * dotted extensions, bare extensions and MIME strings, and a NULL mimeType never matches.
     */
    @Query("select * from upload_image where mimeType IN ('.bmp' , '.gif', '.jpeg', 'image/gif','.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif','image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif') and status = :status group by album_name order by timeStamp desc")
    List<UploadImage> getStatusListImageType(String status);

    @Query("select * from upload_image where (folderStatus = :folder_status) and mimeType IN ('.bmp' , '.gif', '.jpeg', 'image/gif','.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif','image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif') and status = :status group by album_name order by timeStamp desc")
    List<UploadImage> getStatusListImageType(String folder_status, String status);

    /**
     * Video counterpart of getStatusListImageType with its own fixed list of accepted mimeType
     * strings.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', 'video/mp4','video','avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', 'ogv', '.webm', 'webm', 'video/webm','video/ogv', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and status = :status group by album_name order by timeStamp desc")
    List<UploadImage> getStatusListVideoType(String status);

    @Query("select * from upload_image where (folderStatus = :folder_status) and  mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', 'video/mp4','video','avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', 'ogv', '.webm', 'webm', 'video/webm','video/ogv', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and status = :status group by album_name order by timeStamp desc")
    List<UploadImage> getStatusListVideoType(String folder_status, String status);

    /**
     * Offset counts groups after grouping and sorting; lastIndex 0 returns the first 20 albums, 20
     * the next 20, and an offset past the end returns an empty list.
     */
    @Query("select * from upload_image where mimeType IN ('.bmp' , '.gif', '.jpeg', '.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif', 'image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif') group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromMimeType(int lastIndex);

    /**
     * Same paging as getDataFromMimeType, limited to rows whose folderStatus equals the argument.
     */
    @Query("select * from upload_image where mimeType IN ('.bmp' , '.gif', '.jpeg', '.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif', 'image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif' ) and (folderStatus = :folder_status) group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromMimeTypeFolder(int lastIndex, String folder_status);

    /**
     * Video paging variant; the page size of 20 is fixed in the SQL, so callers advancing
     * lastIndex must step by 20.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', 'video/mp4','video','avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', 'ogv','.webm', 'webm', 'video/webm','video/ogv', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska')  group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromMimeTypeideo(int lastIndex);

    /**
     * Combines the video mimeType list, the folderStatus filter and 20-row paging.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', '.webm', 'video/mp4','video','avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', 'webm','ogv', 'video/ogv','video/webm', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and (folderStatus = :folder_status) group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromMimeTypeideoFolder(int lastIndex, String folder_status);

    /**
     * Unpaged form of getDataFromPaging(int), returning every album group at once.
     */
    @Query("select * from upload_image group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPaging();

    /**
     * Groups by folder_name instead of album_name; rows with a NULL folder_name fall into a single
     * group.
     */
    @Query("select * from upload_image group by folder_name")
    List<UploadImage> getFolder();

    /**
     * Pages over all albums without any filter, 20 groups per call from lastIndex.
     */
    @Query("select * from upload_image group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromPaging(int lastIndex);

    /**
     * BETWEEN includes both ends, and a startDate greater than enddate yields no rows; the bounds
     * are compared against timeStamp as bound Strings.
     */
    @Query("select distinct * from upload_image where (timeStamp between :startDate and :enddate) and (folderStatus = :folder_status)  group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getDataFromDateWise(String startDate, String enddate, int lastIndex, String folder_status);

    /**
     * Unpaged version of the date-range query, filtered by folderStatus.
     */
    @Query("select distinct * from upload_image where (timeStamp between :startDate and :enddate) and (folderStatus = :folder_status)  group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromDateWise(String startDate, String enddate, String folder_status);


    /**
     * Date-range query with no folder or status filter.
     */
    @Query("select distinct * from upload_image where timeStamp between :startDate and :enddate group by album_name order by timeStamp desc")
    List<UploadImage> getSyncDataFromDateWise(String startDate, String enddate);

    /**
     * Sorted ascending, unlike most queries here, so the oldest matching album comes first.
     */
    @Query("select * from upload_image where timeStamp >= :creationTime group by album_name order by timeStamp")
    List<UploadImage> getDataFromDateWise(String creationTime);

    /**
     * Mirrors getTimeStampList with the opposite argument order and an ascending sort.
     */
    @Query("select * from upload_image where status = :status and timeStamp <= :creationTime group by album_name order by timeStamp")
    List<UploadImage> getDataFromDateWise(String status, String creationTime);


    /**
     * Each column is tested with LIKE '%' || search || '%'; an empty search matches any row with a
     * non-null value in one of these columns, and % or _ typed by the user act as wildcards.
     */
    @Query("select * from upload_image where album_name like '%' || :search || '%' or  city like '%' || :search || '%' or file_name like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%'  or state like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or  blob_url like '%' || :search || '%' or  searchTimeStamp like '%' || :search || '%'  group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPaging(String search);

    /**
     * The parentheses keep the OR group together, so folderStatus and the date range always apply;
     * file_name is not among the searched columns here.
     */
    @Query("select * from upload_image where (folderStatus = :folder_status) and (album_name like '%' || :search || '%' or city like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%' or state  like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or blob_url like '%' || :search || '%' or searchTimeStamp like '%' || :search || '%') and  timeStamp between :startDate and :enddate group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPaging(String startDate, String enddate, String search, String folder_status);

    /**
     * Restricts the search to image mimeTypes and to rows whose status equals the argument.
     */
    @Query("select * from upload_image where (status = :status) and mimeType IN ('.bmp' , '.gif', '.jpeg', '.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif','image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif') and (album_name like '%' || :search || '%' or  city like '%' || :search || '%' or file_name like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%'  or state like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or  blob_url like '%' || :search || '%' or  searchTimeStamp like '%' || :search || '%') group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPagingImageStatus(String search, String status);

    /**
     * Despite the pattern of the neighbouring method names, this filters on folderStatus, not on
     * status.
     */
    @Query("select * from upload_image where (folderStatus = :folder_status) and mimeType IN ('.bmp' , '.gif', '.jpeg', '.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif','image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif') and (album_name like '%' || :search || '%' or  city like '%' || :search || '%' or file_name like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%'  or state like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or  blob_url like '%' || :search || '%' or  searchTimeStamp like '%' || :search || '%') group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPagingImageType(String search, String folder_status);

    /**
     * Video search filtered by status; the parameter is named Status, matching its :Status
     * placeholder.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', 'video/mp4','video', 'avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', '.webm', 'webm', 'video/webm', 'ogv','video/ogv','video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and (album_name like '%' || :search || '%' or  city like '%' || :search || '%' or file_name like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%'  or state like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or  blob_url like '%' || :search || '%' or  searchTimeStamp like '%' || :search || '%') and (status = :Status) group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPagingVideoStatus(String search, String Status);

    /**
     * Video search filtered by folderStatus rather than status.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', 'video/mp4','video', 'avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg', 'ogv','.webm', 'webm', 'video/webm','video/ogv', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and (album_name like '%' || :search || '%' or  city like '%' || :search || '%' or file_name like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%'  or state like '%' || :search || '%' or subLocality like '%' || :search || '%' or postalCode like '%' || :search || '%' or local_url like '%' || :search || '%' or  blob_url like '%' || :search || '%' or  searchTimeStamp like '%' || :search || '%') and (folderStatus = :folder_status) group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPagingVideoType(String search, String folder_status);

    /**
     * Searches fewer columns than getDataFromPaging(String): file_name, subLocality and postalCode
     * are not matched.
     */
    @Query("select * from upload_image where album_name like '%' || :search || '%' or city like '%' || :search || '%' or country like '%' || :search || '%' or locality like '%' || :search || '%' or state  like '%' || :search || '%' or local_url like '%' || :search || '%' or blob_url like '%' || :search || '%' or searchTimeStamp like '%' || :search || '%' group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromPaging1(String search);

    /**
     * Exact match on favoriteStatus with no grouping, so every matching row is returned.
     */
    @Query("SELECT * FROM upload_image WHERE favoriteStatus=:favoriteStatus")
    List<UploadImage> getFavoriteList(String favoriteStatus);

    /**
     * Rows whose recentStatus is NULL are excluded, because a comparison with NULL is never true.
     */
    @Query("SELECT * FROM upload_image WHERE recentStatus!=:recentStatus")
    List<UploadImage> getRecentList(String recentStatus);

    /**
     * Same exclusion as the one-argument form, further limited to one status.
     */
    @Query("SELECT * FROM upload_image WHERE recentStatus!=:recentStatus and status=:status")
    List<UploadImage> getRecentList(String recentStatus, String status);

    /**
     * Returns the number of rows changed, 0 if upload_id is not found.
     */
    @Query("UPDATE upload_image SET favoriteStatus=:favouriteStatus  WHERE upload_id=:uploadId")
    public int updateFavorite(String favouriteStatus, int uploadId);

    @Query("UPDATE upload_image SET favoriteStatus=:favouriteStatus, status=:status WHERE upload_id=:uploadId")
    public int updateFavorite(String favouriteStatus, String status, int uploadId);

    /**
     * Matches by imageId, which is taken as an int here but as a long where it is written.
     */
    @Query("UPDATE upload_image SET favoriteStatus=:favouriteStatus WHERE imageId=:image_id")
    public int updateFavoriteImage(String favouriteStatus, int image_id);

    @Query("UPDATE upload_image SET favoriteStatus=:favouriteStatus, status=:status WHERE imageId=:image_id")
    public int updateFavoriteImage(String favouriteStatus, String status, int image_id);

    /**
     * Writes the same imageId, status and favoriteStatus to every row of the album.
     */
    @Query("UPDATE upload_image SET favoriteStatus=:favouriteStatus, status=:status, imageId=:image_id WHERE album_name=:album_name")
    public int updateFavoriteImage(String favouriteStatus, String status, int image_id, String album_name);

    @Query("UPDATE upload_image SET recentStatus = :recentStatus WHERE upload_image.upload_id=:uploadId")
    public int updateRecent(String recentStatus, int uploadId);

    /**
     * Sets the flag and its timestamp in one statement, so the two cannot get out of step for this
     * row.
     */
    @Query("UPDATE upload_image SET recentStatus = :recentStatus, recentTimeStamp = :recentTimeStamp  WHERE upload_image.upload_id=:uploadId")
    public int updateRecent(String recentStatus, String recentTimeStamp, int uploadId);

    /**
     * Refreshes only the recent timestamp and leaves recentStatus as it is.
     */
    @Query("UPDATE upload_image SET  recentTimeStamp = :recentTimeStamp  WHERE upload_image.upload_id=:uploadId")
    public int updateRecentTime(String recentTimeStamp, int uploadId);

    /**
     * Moves a whole album into a folder by setting folder_name and folderStatus on all of its
     * rows.
     */
    @Query("UPDATE upload_image SET folder_name=:folder_name, folderStatus=:folder_status WHERE album_name=:album_name")
    public int updateFolderStatus(String album_name, String folder_name, String folder_status);

    /**
     * Only rows whose status is the text '0' or '1' are touched; rows with any other status keep
     * their folderStatus.
     */
    @Query("UPDATE upload_image SET folderStatus=:folder_status  WHERE  status IN ('0', '1') and  (folder_name=:folder)")
    public int updateFolder(String folder_status, String folder);


    /**
     * Both file_name and upload_id must match, so a name that does not belong to that id changes
     * nothing and returns 0.
     */
    @Query("update upload_image set status = :updateStatus, blob_url = :blobUrl, creation_time = :blobCreationTime where upload_image.file_name = :fileName and upload_image.upload_id = :upload_id")
    int updateGallaryImage(int upload_id, String fileName, String updateStatus, String blobUrl, String blobCreationTime);

    /**
     * Matches on file_name alone, so every row with that name gets the new status.
     */
    @Query("update upload_image set status = :updateStatus where upload_image.file_name = :fileName")
    int updateGallaryImage(String updateStatus, String fileName);

    /**
     * Rewrites fields rather than removing the row; Room stores the boolean selected as integer 1
     * or 0.
     */
    @Query("update upload_image set status = :updateStatus, blob_url = :blobUrl ,selected = :selected , creation_time = :creation_time where upload_image.upload_id = :upload_id")
    int deleteBlobData(int upload_id, String updateStatus, String blobUrl, boolean selected, String creation_time);

    /**
     * Unpaged image query by folderStatus, returning all matching albums.
     */
    @Query("select * from upload_image where mimeType IN ('.bmp' , '.gif', '.jpeg', '.jpg', '.png', '.svg','.tiff', '.tif','.webp', 'image/png', 'image/jpeg','image', 'jpg','bmp' , 'gif', 'jpeg',  'png', 'svg','tiff', 'tif', 'image/tiff', 'image/gif', 'image/jpg','image/bmp', 'image/svg', 'image/webp', 'image/tif' ) and (folderStatus = :folder_status) group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromMimeTypeFolder(String folder_status);

    /**
     * Unpaged video query by folderStatus.
     */
    @Query("select * from upload_image where mimeType IN ('.avi' , '.flv', '.mp4', '.m3u8', '.ts', '.3gp','.mov', '.wmv','.mpeg', '.ogv', '.webm', 'video/mp4','video','avi' , 'flv', 'mp4', 'm3u8', 'ts', '3gp','mov', 'wmv','mpeg','webm', 'ogv', 'video/ogv','video/webm', 'video/avi', 'video/flv', 'video/m3u8', 'video/ts', 'video/3gp','video/mov', 'video/wmv', 'video/mpeg', 'video/x-matroska') and (folderStatus = :folder_status) group by album_name order by timeStamp desc")
    List<UploadImage> getDataFromMimeTypeideoFolder(String folder_status);


    /**
     * All five values must match exactly, and results are grouped by album_name.
     */
    @Query("SELECT * FROM upload_image WHERE file_name=:displayName AND blob_url=:blobURL AND creation_time=:creationTime AND status=:status AND imageId=:imageId group by album_name")
    List<UploadImage> getDataFromGetImages(String displayName, String blobURL, String creationTime, String status, long imageId);

    /**
     * Takes imageId as an int, while other methods bind it as a long.
     */
    @Query("select * from upload_image where imageId = :imageId")
    List<UploadImage> getImageIdList(int imageId);

    /**
     * Status-filtered paging, 20 albums per call starting at lastIndex.
     */
    @Query("select * from upload_image  where status = :status group by album_name order by timeStamp desc limit 20 offset :lastIndex")
    List<UploadImage> getStatusList(String status, int lastIndex);

    /**
     * Same statement as getListFromImageId.
     */
    @Query("select * FROM upload_image where blob_url = :blobUrl group by album_name")
    List<UploadImage> getList(String blobUrl);

    @Query("select * from upload_image where upload_image.local_url = :local_url")
    List<UploadImage> checkUploadImage(String local_url);

    /**
     * Returns the rows where the file name has reached the given status; an empty list means none
     * has.
     */
    @Query("select * from upload_image where upload_image.file_name = :fileName and upload_image.status = :status")
    List<UploadImage> verifyImage(String fileName, String status);

    /**
     * Returns a list, empty when no row has this upload_id.
     */
    @Query("select * from upload_image where upload_image.upload_id = :upload_Id")
    List<UploadImage> getByIdData(int upload_Id);

}
