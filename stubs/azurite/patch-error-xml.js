// Part of the storage emulator stand-in: patches the installed Azurite (package.json beside this file) so
// that a blob error's XML body comes on one line, as Azure sends it. Unpatched, Azurite indents it, and
// azure-storage-android reads the line break and spaces before <Code> into the error code
// ("\n  ContainerAlreadyExists"); CloudBlobContainer.createIfNotExists() then throws when another request
// has just created the container. `start` runs this before each start; it changes
// node_modules/azurite/dist/src/blob/generated/utils/xml.js once (usage: node patch-error-xml.js DIR, DIR
// holding node_modules).
const fs = require("fs");
const file = require("path").join(process.argv[2] || __dirname, "node_modules/azurite/dist/src/blob/generated/utils/xml.js");
const anchor = "    const build = new xml2js.Builder();";
const source = fs.readFileSync(file, "utf8");
if (!source.includes("patch-error-xml.js")) {
    if (!source.includes(anchor)) {
        throw new Error(`${file}: jsonToXML is not where Azurite 3.35.0 has it`);
    }
    fs.writeFileSync(file, source.replace(anchor,
        "    // patch-error-xml.js: error bodies on one line\n    const build = new xml2js.Builder({ renderOpts: { pretty: false } });"));
}
