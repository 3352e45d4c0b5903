/*
 * Exercises UploadImageDao on a fresh database. add inserts a row for user 7 in which only the
 * name, timestamp and folder status vary. The first test moves a row through statuses "0", "1" and
 * "2". The second checks the order in which the searches take their arguments.
 */
package com.cloud.fotodust.roomDatabase;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.cloud.fotodust.TestApp;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadImageDaoTest {

    private UploadImageDao dao;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        dao = DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDataBase().uploadImageDao();
    }

    /**
     * The name fills two arguments; the later one is read back as album_name.
     */
    private long add(String name, String timeStamp, String folderStatus) {
        return dao.addGallaryImage(new UploadImage(7, "/sdcard/DCIM/" + name, "", name, "0", timeStamp, "01/02/2024",
                "image/jpeg", "100", "10", "10", "", "", name, "Camera", "", "", "", "", "", "", "", "",
                "", false, false, "", "image", 0, "0", "0", folderStatus));
    }

    @Test
    public void uploadIsRecordedByFileNameThenRegisteredWithItsServerId() {
        int id = (int) add("a.jpg", "1000", "0");
        add("b.jpg", "2000", "0");
        add("c.jpg", "3000", "1");

        // The first argument is the folder status and the second is the status: a.jpg and b.jpg
        // match "0","0", while c.jpg's folder status "1" leaves it out.
        assertEquals(2, dao.getStatusListFolder("0", "0").size());
        // The update matches on id and file name together, so the same id with b.jpg below changes
        // 0 rows.
        assertEquals(1, dao.updateGallaryImage(id, "a.jpg", "1", "http://blob/a.jpg", "2024-01-02"));
        List<UploadImage> uploaded = dao.getStatusListFolder("0", "1");
        assertEquals(1, uploaded.size());
        assertEquals("http://blob/a.jpg", uploaded.get(0).blob_url);
        assertEquals(0, dao.updateGallaryImage(id, "b.jpg", "1", "http://blob/x", ""));

        // The row is found by the blob URL set above and moved to status "2" with server id 55.
        assertEquals(1, dao.updateBlobStatus("2", 55, "http://blob/a.jpg", "1"));
        assertEquals(55, dao.getStatusList("2").get(0).imageId);
    }

    @Test
    public void searchesTakeTheirArgumentsInTheCallersOrder() {
        add("beach.jpg", "1500", "0");
        add("city.jpg", "2500", "0");
        add("beach2.jpg", "9000", "0");

        // beach.jpg and beach2.jpg match "beach"; city.jpg does not.
        assertEquals(2, dao.getDataFromPagingImageType("beach", "0").size());
        // The range 1000 to 3000 keeps beach.jpg (1500) and city.jpg (2500) and drops beach2.jpg
        // (9000); "beach" then leaves one row.
        assertEquals(1, dao.getDataFromPaging("1000", "3000", "beach", "0").size());
        dao.updateFolderStatus("city.jpg", "Hidden", "1");
        // After updateFolderStatus on city.jpg, getAllList("0") is expected to return two rows.
        assertEquals(2, dao.getAllList("0").size());
        // beach2.jpg, both the last added and the latest timestamp, comes first.
        assertEquals("beach2.jpg", dao.getAllList("0").get(0).album_name);
    }
}
