// The app's backend: the Parse Server from npm on PostgreSQL, listening on 127.0.0.1:1337/parse.
// Photos are kept on local disk (under files/ here); mail goes to the stand-in in ../stubs.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('../stubs/mail-adapter');

const serverURL = 'http://127.0.0.1:1337/parse';

const server = new ParseServer({
  databaseURI: process.env.DATABASE_URI || 'postgres://sweet:sweet@127.0.0.1:5432/sweet',
  appId: 'mysweetfifteen',
  masterKey: process.env.MASTER_KEY || 'sweet-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  serverURL,
  publicServerURL: serverURL,
  appName: 'My Sweet Fifteen',
  // The app creates its own classes, guests read the owner's user, and guests upload album photos.
  allowClientClassCreation: true,
  enforcePrivateUsers: false,
  fileUpload: { enableForPublic: true },
  filesAdapter: new FSFilesAdapter(),
  emailAdapter: new FileMailAdapter(process.env.MAIL_FILE || path.join(__dirname, 'mail.log')),
});

server.start().then(() => {
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('Parse Server at ' + serverURL));
});
