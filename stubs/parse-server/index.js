// The SDK's Parse backend on this machine: the real parse-server on PostgreSQL, with the app id
// and client key of the SDK's string resources and the cloud code in cloud/main.js.
// Settings (environment): PORT (1337), DATABASE_URI, MASTER_KEY, FILES_DIR.
const express = require('express');
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:5432/parse',
    appId: 'movaSignalApp',
    clientKey: 'movaSignalClientKey',
    masterKey: process.env.MASTER_KEY || 'movaSignalMasterKey',
    serverURL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    filesAdapter: new FSFilesAdapter({
      filesSubDirectory: process.env.FILES_DIR || path.join(__dirname, 'files'),
    }),
    allowClientClassCreation: true,
    // The SDK uploads its measurement files without a signed-in user.
    fileUpload: { enableForPublic: true },
    enforcePrivateUsers: false,
    silent: true,
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  await new Promise((resolve) => app.listen(port, '127.0.0.1', resolve));
  console.log(`parse-server at ${serverURL}`);
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
