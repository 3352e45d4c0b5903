// Part of the storage emulator stand-in: patches the installed Azurite (package.json beside this file) so
// that `GET Tables('name')`, the request azure-storage-android sends for CloudTable.exists() and
// createIfNotExists(), answers the table itself ({"odata.metadata": ...#Tables/@Element, "TableName": name}),
// or 404 when there is none, as Azure Table storage does. Unpatched, Azurite's table middleware ("Workaround
// for query entity") turns that GET into Query Entities of the table and answers {"value":[...]}, on which
// the SDK throws ("unknown failure: OK") whenever the table already exists. `start` runs this before each
// start; it changes node_modules/azurite/dist/src/table/handlers/TableHandler.js once (usage: node
// patch-get-table.js DIR, DIR holding node_modules).
const fs = require("fs");
const file = require("path").join(process.argv[2] || __dirname, "node_modules/azurite/dist/src/table/handlers/TableHandler.js");
const anchor = "        const [result, nextPartitionKey, nextRowKey] = await this.metadataStore.queryTableEntities(";
const patch = `        // patch-get-table.js: GET Tables('name') reaches here; answer the table, not its entities
        if (decodeURIComponent(context.request.getPath()).endsWith(\`/Tables('\${table}')\`)) {
            const found = await this.metadataStore.getTable(account, table, context);
            const prefix = this.getOdataAnnotationUrlPrefix(tableContext, account);
            const body = JSON.stringify({ "odata.metadata": (0, utils_2.getTableOdataAnnotationsForResponse)(account, found.table, prefix).odatametadata, TableName: found.table });
            this.updateResponseAccept(tableContext, accept);
            return { statusCode: 200, date: context.startTime, requestId: tableContext.contextID, version: constants_1.TABLE_API_VERSION, body: new BufferStream_1.default(Buffer.from(body)) };
        }
`;
const source = fs.readFileSync(file, "utf8");
if (!source.includes("patch-get-table.js")) {
    if (!source.includes(anchor)) {
        throw new Error(`${file}: the query entities handler is not where Azurite 3.35.0 has it`);
    }
    fs.writeFileSync(file, source.replace(anchor, patch + anchor));
}
