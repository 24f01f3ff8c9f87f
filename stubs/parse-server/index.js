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
  await defineInstallationKeys();
  console.log(`parse-server at ${serverURL}`);
}

// The SDK links the installation to its user, or to none (null) while nobody is signed in.
// PostgreSQL cannot set a column that was never created, so the installation's keys that can be
// null are defined up front.
async function defineInstallationKeys() {
  const headers = {
    'X-Parse-Application-Id': 'movaSignalApp',
    'X-Parse-Master-Key': process.env.MASTER_KEY || 'movaSignalMasterKey',
    'Content-Type': 'application/json',
  };
  const wanted = {
    user: { type: 'Pointer', targetClass: '_User' },
    device: { type: 'Pointer', targetClass: 'Device' },
    autoSave: { type: 'Date' },
  };
  const current = await (await fetch(`${serverURL}/schemas/_Installation`, { headers })).json();
  const fields = {};
  for (const [name, type] of Object.entries(wanted)) {
    if (!current.fields || !current.fields[name]) fields[name] = type;
  }
  if (Object.keys(fields).length > 0) {
    const method = current.fields ? 'PUT' : 'POST';
    const response = await fetch(`${serverURL}/schemas/_Installation`, {
      method, headers, body: JSON.stringify({ className: '_Installation', fields }),
    });
    if (!response.ok) throw new Error(`schema: ${await response.text()}`);
  }
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
