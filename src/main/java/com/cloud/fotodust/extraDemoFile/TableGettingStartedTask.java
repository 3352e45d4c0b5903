/*
 * Runs Azure Table Storage steps off the main thread against two tables, Employee for users and
 * EmployeeDetail for per-user details. doInBackground builds the client and both table references
 * into static fields and creates the tables if needed. It then lists tables, inserts two users,
 * adds one detail row for each user found and finally queries the details user by user. The public
 * Basic helpers use those static fields, so they work only after doInBackground has set them.
 */
package com.cloud.fotodust.extraDemoFile;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.bean.User;
import com.cloud.fotodust.bean.UserEntity;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.table.CloudTable;
import com.microsoft.azure.storage.table.CloudTableClient;
import com.microsoft.azure.storage.table.TableBatchOperation;
import com.microsoft.azure.storage.table.TableOperation;
import com.microsoft.azure.storage.table.TableQuery;
import com.microsoft.azure.storage.table.TableQuery.QueryComparisons;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;

public class TableGettingStartedTask extends AsyncTask<String, Void, Void> {

    private TextView view;
    private MainActivity act;

    /**
     * Also serves as the prefix BasicListing filters on.
     */
    protected static final String tableName = "Employee";
    // the table service's partition key property (azure-storage-android keeps TableConstants package-private)
    private static final String PARTITION_KEY = "PartitionKey";
    /**
     * Static, so every instance shares one client and one set of table references; they stay null
     * until doInBackground runs.
     */
    protected static CloudTableClient tableClient;
    protected static CloudTable table;

    protected static final String tableName1 = "EmployeeDetail";
    protected static CloudTable table1;

    public TableGettingStartedTask(MainActivity act, TextView view) {
        this.act = act;
        this.view = view;

    }

    @Override
    protected Void doInBackground(String... params) {
        // Any Throwable is caught and logged, so later steps are skipped after a failure.
        try {
            // A malformed connection string throws here, and the Throwable catch then skips
            // everything below.
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);


            tableClient = storageAccount.createCloudTableClient();


            //Create a cloud table object for the table.
            table = tableClient.getTableReference(tableName);
            table1 = tableClient.getTableReference(tableName1);


            // Both tables are created before any listing or insert, since writes to a missing
            // table fail.
            table.createIfNotExists();
            table1.createIfNotExists();

            BasicListing();

            // Row keys are random UUIDs, so each run adds two more users to the EmployeeName
            // partition; listOfEntity then adds detail rows for every user in it, earlier runs'
            // included.
            BasicInsertEntity();
            listOfEntity();
            listOfEntity1();

        } catch (Throwable t) {
            Log.e("TableGettingStartedTask", "Table steps failed", t);
        }

        return null;
    }

    /**
     * Both users share the partition EmployeeName, as the table service requires of all entities
     * in one batch; the batch then succeeds or fails as a whole.
     */
    public void BasicInsertEntity() throws StorageException {
        TableBatchOperation batchOperation = new TableBatchOperation();
        User user = new User("EmployeeName", java.util.UUID.randomUUID().toString());
        user.setFirst_name("Alice");
        user.setLast_name("Walker");
        batchOperation.insert(user);

        User user1 = new User("EmployeeName", java.util.UUID.randomUUID().toString());
        user1.setFirst_name("Maria");
        user1.setLast_name("Lopez");
        batchOperation.insert(user1);

        table.execute(batchOperation);
    }

    /**
     * Only the two first names that BasicInsertEntity writes add a detail entity, each with its
     * own hard-coded contact values; any other name leaves the batch empty, and a null userName
     * throws NullPointerException. Writes to table1, so doInBackground must have set it.
     */
    public void BasicInsertEntity1(String employeeNameRowKey, String userName) throws StorageException {
        TableBatchOperation batchOperation = new TableBatchOperation();
        if (userName.equals("Maria")) {
            // The partition key is the user's row key and the row key a new UUID, so calling again
            // for the same user adds another detail row instead of replacing one.
            UserEntity user1 = new UserEntity(employeeNameRowKey, java.util.UUID.randomUUID().toString(), "maria@mail.example", "425-555-0101");
            batchOperation.insert(user1);
        } else if (userName.equals("Alice")) {
            UserEntity user2 = new UserEntity(employeeNameRowKey, java.util.UUID.randomUUID().toString(), "alice@mail.example", "413-555-0101");
            batchOperation.insert(user2);
        }

        table1.execute(batchOperation);
    }

    /**
     * Opens its own client from the connection string instead of using the static one, and reads
     * only the Employee table.
     */
    private void listOfEntity() {
        CloudStorageAccount storageAccount = null;

        try {
            storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            CloudTableClient tableClient = storageAccount.createCloudTableClient();

            // Create a cloud table object for the table.
            CloudTable cloudTable = tableClient.getTableReference(tableName);
            String employeeNameRowKey = "EmployeeName";
            // Produces the filter PartitionKey eq 'EmployeeName', which selects every user row
            // BasicInsertEntity writes.
            String keyConditionString = TableQuery.generateFilterCondition(
                    PARTITION_KEY,
                    QueryComparisons.EQUAL,
                    employeeNameRowKey);
            TableQuery<User> sopeQuery = TableQuery.from(User.class).where(keyConditionString);
            // Iterating runs the query and fetches further result pages as needed; each user gets
            // one BasicInsertEntity1 call with its row key and first name.
            for (User entity : cloudTable.execute(sopeQuery)) {
                BasicInsertEntity1(entity.getRowKey(), entity.getFirst_name());
            }

        } catch (StorageException e) {
            // A storage failure is rethrown unchecked, so it reaches doInBackground's catch and
            // the detail listing is skipped; the two parsing failures below only print and return
            // normally.
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same user lookup as listOfEntity, but reads the detail table once per user, and every
     * failure is logged here instead of rethrown.
     */
    private void listOfEntity1() {
        CloudStorageAccount storageAccount = null;

        try {
            storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            CloudTableClient tableClient = storageAccount.createCloudTableClient();

            // Create a cloud table object for the table.
            CloudTable cloudTable = tableClient.getTableReference(tableName1);
            // Detail rows are partitioned by each user's row key, so they are listed user by user.
            String userCondition = TableQuery.generateFilterCondition(
                    PARTITION_KEY,
                    QueryComparisons.EQUAL,
                    "EmployeeName");
            CloudTable userTable = tableClient.getTableReference(tableName);
            for (User user : userTable.execute(TableQuery.from(User.class).where(userCondition))) {
                String employeeNameRowKey = user.getRowKey();
                // For a user with row key k the filter is PartitionKey eq 'k', matching exactly
                // the detail rows BasicInsertEntity1 wrote for that user.
                String keyConditionString = TableQuery.generateFilterCondition(
                        PARTITION_KEY,
                        QueryComparisons.EQUAL,
                        employeeNameRowKey);

                TableQuery<UserEntity> sopeQuery = TableQuery.from(UserEntity.class).where(keyConditionString);
                for (UserEntity entity : cloudTable.execute(sopeQuery)) {
                }
            }

        } catch (StorageException e) {
            e.printStackTrace();
            Log.e("StorageException", e.toString());
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.e("InvalidKeyException", e.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.e("URISyntaxException", e.toString());
        }
    }

    /**
     * Inserts three fixed entities in partition Smith into the Employee table; because their row
     * keys are fixed, a second call fails, as an insert never overwrites an existing key.
     */
    public void BasicBatch() throws StorageException {
        // Define a batch operation.
        TableBatchOperation batchOperation = new TableBatchOperation();

        // Create a customer entity and add to the table

        UserEntity customer = new UserEntity("Smith", "Jeff", "eff@contoso.com", "425-555-0104");
        batchOperation.insert(customer);

        // Create another customer entity and add to the table
        UserEntity customer2 = new UserEntity("Smith", "Ben", "Ben@contoso.com", "425-555-0102");
        batchOperation.insert(customer2);

        // Create another customer entity and add to the table
        UserEntity customer3 = new UserEntity("Smith", "Denise", "Denise@contoso.com", "425-555-0103");
        batchOperation.insert(customer3);

        // Execute the batch of operations on the table.
        table.execute(batchOperation);
    }

    /**
     * Retrieves one entity by the fixed keys EmployeeName and Carol from the Employee table, then
     * queries that whole partition, reading its rows as UserEntity.
     */
    public void BasicQuery() throws StorageException {
        // Demonstrate basic retrieve operation
        String partitionKey = "EmployeeName";
        // Create a retrieve operation for a single entity.
        TableOperation retrieveSmithJeff = TableOperation.retrieve(partitionKey, "Carol", UserEntity.class);


        // Submit the operation to the table service and get the specific entity.
        UserEntity specificEntity = table.execute(retrieveSmithJeff).getResultAsType();

        // Retrieve all entities of the partition
        String keyConditionString = TableQuery.generateFilterCondition(
                PARTITION_KEY,
                QueryComparisons.EQUAL,
                partitionKey);
        TableQuery<UserEntity> sopeQuery =
                TableQuery.from(UserEntity.class).where(keyConditionString);

        for (UserEntity entity : table.execute(sopeQuery)) {
        }
    }

    /**
     * The prefix match covers both tables, since EmployeeDetail starts with Employee; tableClient
     * must already be set.
     */
    public void BasicListing() {
        // Demonstrate basic listing
        // List the tables whose names start with the table name
        for (String tbl : tableClient.listTables(tableName, null, null)) {
        }
    }
}
